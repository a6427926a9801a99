/*
 * Decides whether a drag from the role tree may start, and if it may, hands the selection to
 * LocalSelectionTransfer for the drop side to read. The drag is cancelled in read-only mode, or
 * when any selected object is a "Role", or is a "User" named "Admin".
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.Iterator;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public class RoleTreeDragListener implements DragSourceListener {
	private TreeViewer treeViewer;

	protected EASecurityManager securityManager;
	
	public RoleTreeDragListener(EASecurityManager securityManager, TreeViewer treeViewer) {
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
		//Prevent dragging of roles and of the administrator
		ITreeSelection selection = (ITreeSelection)treeViewer.getSelection();
		Iterator<IRepoObject> iter = selection.iterator();
		while (iter.hasNext()) {
			IRepoObject repoObject = iter.next();
			// One disallowed item cancels the whole multi-selection; for example, two ordinary
			// users selected together with "Admin" move none of them.
			if (repoObject.getDefinition().getName().equals("Role")) {
				event.doit = false;
				return;
			}
			if (repoObject.getDefinition().getName().equals("User")) {
				String name = securityManager.getUserManager().getUserName(repoObject);
				// make sure we are not moving the system administrator
				if (name.equals("Admin")) {
					event.doit = false;
					return;
				}	

			}
		}
		// This is reached only after every selected item passed the checks, so a cancelled drag
		// never replaces the transfer's selection.
		LocalSelectionTransfer.getTransfer().setSelection(selection);
	}

}
