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
        IRepoObject obj1 = (IRepoObject)o1;
        IRepoObject obj2 = (IRepoObject)o2;

    	// The kind of o1 decides how both are compared. A role is sorted as a role, anything else
    	// as a user.
    	if (obj1.getDefinition().getName().equals("Role"))
    		return sortRoles(obj1, obj2);
    		
        // sort users by name
        return sortUsers(obj1, obj2);
    }

    /*
     * Case Insensitive Comparison of User Names
     */
    protected int sortUsers(IRepoObject obj1, IRepoObject obj2)
    {
        String str1 = null;
        String str2 = null;
        
        String newName = (String)EARepoOpUtility.getProperty(obj1, "User New User Name");
        String oldName = (String)EARepoOpUtility.getProperty(obj1, "User Name");
        
        // A non-empty pending new name wins over the stored name. For example, User Name "alpha"
        // with New User Name "beta" sorts as "beta".
        if (newName == null || newName.length() <= 0)
            str1 = oldName;
        else
            str1 = newName;
        
        newName = (String)EARepoOpUtility.getProperty(obj2, "User New User Name");
        oldName = (String)EARepoOpUtility.getProperty(obj2, "User Name");
        
        if (newName == null || newName.length() <= 0)
            str2 = oldName;
        else
            str2 = newName;
        
        return str1.compareToIgnoreCase(str2);
    }

    /*
     *  Sort Roles with Super User role first and No Access role last
     *  Case Insensitive Comparison of the rest of the Roles
     */
    protected int sortRoles(IRepoObject obj1, IRepoObject obj2)
    {
        String roleName1 = (String)EARepoOpUtility.getProperty(obj1, "Role Name");
        String roleName2 = (String)EARepoOpUtility.getProperty(obj2, "Role Name");
        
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
