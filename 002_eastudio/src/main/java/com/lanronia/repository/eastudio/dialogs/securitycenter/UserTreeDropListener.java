package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drop target on the user tree, where dropping users removes them from their roles within the
 * current object.
 */
public class UserTreeDropListener extends ViewerDropAdapter {

	private EASecurityManager securityManager;
	
	public UserTreeDropListener(EASecurityManager securityManager, TreeViewer viewer) {
		super(viewer);
		this.securityManager = securityManager;
	}
	
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Any target is accepted, including empty space, because the drop position is never used.
		return true;
	}

	public boolean performDrop(Object data) {
		ITreeSelection treeSelections = (ITreeSelection)data;
		Iterator<IRepoObject> iter = treeSelections.iterator();
		List<IRepoObject> userList = new ArrayList<IRepoObject>();
    	while (iter.hasNext()) {    		
    		IRepoObject repoObject = iter.next();
        	userList.add(repoObject);
    	}
		//get the guid for the current object
        EASecurityManager.ObjectAssoc object = securityManager.getCurrentObject();
		//Call on the manager to remove the affected users from all known roles within the current object
		securityManager.removeUsersFromRoles(object.objectID, userList);
		//call on the manager to update the selection
		//reapply the selection in each tree
		securityManager.clearSelectionInRoleTree();
		// The dropped users are selected in the user tree, and the role tree selection is cleared.
		securityManager.setSelectionInUserTree(userList);
		return true;
	}

}
