package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drop target on the role tree that assigns the dragged users to the role they are dropped onto,
 * within the current object.
 */
public class RoleTreeDropListener extends ViewerDropAdapter {

	private IRepoObject currentTarget; 
	private EASecurityManager securityManager;
	
	public RoleTreeDropListener(EASecurityManager securityManager, TreeViewer viewer) {
		super(viewer);
		this.securityManager = securityManager;
	}
	
	/**
	 * Rejects drops with no target or onto a user node. An accepted target is remembered for
	 * performDrop.
	 */
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (target != null) {
			IRepoObject repoObject = (IRepoObject)target;
			//only allow drops on roles
			if (repoObject.getDefinition().getName().equals("User")) {
				return false;
			}
			// performDrop reads this field instead of its own argument, so the drop relies on this
			// validation having run first.
			currentTarget = repoObject;
			return true;
		}
		return false;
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
		//this is the target where the drop happened
		//ask for the role name in a predefined property set
		//call on the manager to update the model
		String name = (String)EARepoOpUtility.getProperty(currentTarget,"Role Name");
		//make sure we don't add dupes or outdated data when moving users in the same workspace
		securityManager.removeUsersFromRoles(object.objectID, userList);
		// Removal runs before the add, so the add is not undone by the removal.
		securityManager.addUsersToRole(object.objectID, name, userList);
		//call on the manager to update the selection
		//reapply the selection in each tree
		securityManager.setSelectionInRoleTree(currentTarget, userList);
		securityManager.clearSelectionInUserTree();
		return true;
	}

	@Override
	protected int determineLocation(DropTargetEvent event)
	{
	    int location = super.determineLocation(event);

	    // Drops between rows count as no location, so only a drop onto a node itself is accepted.
	    if(location == LOCATION_BEFORE || location == LOCATION_AFTER)
	    {
	        location = LOCATION_NONE;
	    }

	    return location;
	}

}
