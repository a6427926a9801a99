/*
 * Guards drags from the user tree. Nothing can be dragged in read-only mode, and the drag is
 * cancelled if any selected user is in the manager's taken-user set for the object currently
 * chosen in the security manager. When the drag is allowed, the selection is put into
 * LocalSelectionTransfer for the drop side to read.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public class UserTreeDragListener implements DragSourceListener {
	private TreeViewer treeViewer;
	private EASecurityManager securityManager;
	
	public UserTreeDragListener(EASecurityManager securityManager, TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
		this.securityManager = securityManager;
	}

	public void dragFinished(DragSourceEvent event) {
	}

	public void dragSetData(DragSourceEvent event) {
	}

	public void dragStart(DragSourceEvent event) {
		//read-only mode
		if (securityManager.isReadOnly()) {
			event.doit = false;
			return;
		}
		//Prevent dragging of any users associated with other roles
	    //get the guid for the current object
        EASecurityManager.ObjectAssoc object = securityManager.getCurrentObject();
		// The taken set is looked up per current object, so a user blocked under one object may
		// become draggable once another object is selected.
		Set<IRepoObject> takenUsers = securityManager.getTakenUsers(object.objectID);
		ITreeSelection selection = (ITreeSelection)treeViewer.getSelection();
		Iterator<IRepoObject> iter = selection.iterator();
		while (iter.hasNext()) {
			IRepoObject repoObject = iter.next();
			if (takenUsers.contains(repoObject)) {
				event.doit = false;
				return;
			}
		}
		LocalSelectionTransfer.getTransfer().setSelection(selection);
	}

}
