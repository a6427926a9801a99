/*
 * Supplies a JFace tree with the roles available for an object association and, beneath each role,
 * the users holding it. The viewer input is an EASecurityManager.ObjectAssoc whose objectID
 * selects the top-level roles. Only elements whose definition name is "Role" can have children,
 * and those children are looked up by the role's "Role Name" property for the security manager's
 * current object. hasChildren repeats the getChildren lookup so expand markers match the children
 * shown.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AvailableRolesContentProvider implements ITreeContentProvider
{
    protected EASecurityManager securityManager = null;
 
    public AvailableRolesContentProvider(EASecurityManager securityManager)
    { 
        this.securityManager = securityManager;
    }
    
    public void dispose() 
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
    {
    }

    /**
     * Users are fetched for the manager's current object, not for the viewer input, so the
     * children reflect whatever object is current when the tree asks.
     */
    public Object[] getChildren(Object parentElement) 
    {
        IRepoObject repoObject = (IRepoObject)parentElement;
    	if (repoObject.getDefinition().getName().equals("Role"))
    	{
            String roleName = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
            EASecurityManager.ObjectAssoc currentObject = securityManager.getCurrentObject();
            List<IRepoObject> list = securityManager.getUsersForRole(currentObject.objectID, roleName);
            // A null list and an empty list both give an empty array, leaving the role with
            // nothing to expand.
            if (list==null || list.size()==0)
                return Collections.EMPTY_LIST.toArray();
        		
   	        return list.toArray();
    	}
            
        // Non-role elements, such as the users listed under a role, are leaves.
        return Collections.EMPTY_LIST.toArray();
    }

    public Object getParent(Object element) 
    {
        return null;
    }
    
    /**
     * Uses the same role-name lookup as getChildren, so a role shows an expand marker only when at
     * least one user comes back.
     */
    public boolean hasChildren(Object element) 
    {
        IRepoObject repoObject = (IRepoObject)element;
        if (repoObject.getDefinition().getName().equals("Role"))
        {
        	String roleName = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
        	EASecurityManager.ObjectAssoc currentObject = securityManager.getCurrentObject();
        	List<IRepoObject> list = securityManager.getUsersForRole(currentObject.objectID, roleName);
        	if (list==null || list.size()==0)
        		return false;
        	
        	return true;
        }
        
        return false;
    }

    public Object[] getElements(Object inputElement)
    {
    	// The input must be an ObjectAssoc; any other input type fails this cast.
    	EASecurityManager.ObjectAssoc objectAssoc = (EASecurityManager.ObjectAssoc)inputElement;
    	List<IRepoObject> list = securityManager.getAvailableRoles(objectAssoc.objectID);
    	
        return list.toArray();
    }
}
