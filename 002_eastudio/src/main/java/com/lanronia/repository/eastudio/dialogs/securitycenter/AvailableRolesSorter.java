package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders roles with Super User first and No Access last, other roles case-insensitively. Users are
 * ordered by displayed name.
 */
public class AvailableRolesSorter extends ViewerSorter 
{
    public int compare(Viewer viewer, Object o1, Object o2) 
    {
        IRepoObject object1 = (IRepoObject)o1;
        IRepoObject object2 = (IRepoObject)o2;

    	// The kind of o1 decides how both are compared. A role is sorted as a role, anything else
    	// as a user.
    	if (object1.getDefinition().getName().equals("Role"))
    		return sortRoles(object1, object2);
    		
        // sort users by name
        return sortUsers(object1, object2);
    }

    /*
     * Case Insensitive Comparison of User Names
     */
    protected int sortUsers(IRepoObject user1, IRepoObject user2)
    {
        String name1 = null;
        String name2 = null;
        
        String newName = (String)EARepoOpUtility.getProperty(user1, "User New User Name");
        String oldName = (String)EARepoOpUtility.getProperty(user1, "User Name");
        
        // A non-empty pending new name wins over the stored name. For example, User Name "alpha"
        // with New User Name "beta" sorts as "beta".
        if (newName == null || newName.length() <= 0)
            name1 = oldName;
        else
            name1 = newName;
        
        newName = (String)EARepoOpUtility.getProperty(user2, "User New User Name");
        oldName = (String)EARepoOpUtility.getProperty(user2, "User Name");
        
        if (newName == null || newName.length() <= 0)
            name2 = oldName;
        else
            name2 = newName;
        
        return name1.compareToIgnoreCase(name2);
    }

    /*
     *  Sort Roles with Super User role first and No Access role last
     *  Case Insensitive Comparison of the rest of the Roles
     */
    protected int sortRoles(IRepoObject role1, IRepoObject role2)
    {
        String roleName1 = (String)EARepoOpUtility.getProperty(role1, "Role Name");
        String roleName2 = (String)EARepoOpUtility.getProperty(role2, "Role Name");
        
        // The Super User checks come before the No Access checks. So Super User against No Access
        // gives Super User first in either order.
        if (roleName1.equals("Super User"))
        	return -1;          // Super User role first

        if (roleName2.equals("Super User"))
        	return 1;           // Super User role first

        if (roleName1.equals("No Access"))
        	return 1;           // No Access role last

        if (roleName2.equals("No Access"))
        	return -1;          // No Access role last

        // case insensitive comparison of Role names
        return roleName1.compareToIgnoreCase(roleName2);
    }
}
