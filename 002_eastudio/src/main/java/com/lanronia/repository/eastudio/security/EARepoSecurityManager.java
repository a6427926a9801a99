package com.lanronia.repository.eastudio.security;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.security.IRepoSecurityManager;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class implements the logic that determines if a user has access
 * to a privilege or a specific version on a repository object.
 *
 */
public class EARepoSecurityManager implements IRepoSecurityManager {
	
	// Role Object Association Object List
	private List<IRepoObject> allObjPrivAssoc = new ArrayList<IRepoObject>();
	
	// Role Privilege Association Object List
	private List<IRepoObject> allRolePrivAssoc = new ArrayList<IRepoObject>();
	
	// Map whose key is a privilege and entry list is roles that have this privilege
	private Map<String, Set<String>> privRolesMap = new HashMap<String,  Set<String>> ();
	
	/**
	 * Role and privilege names are matched case-sensitively with equals; user names and GUIDs are
	 * matched ignoring case.
	 */
	public static final String SUPER_USER = "Super User"; // Super user role
	public static final String NO_ACCESS = "No Access"; // No Access role 
	public static final String ADD_WORKSPACE_PRIVILEGE = "Create EA Workspace";
	public static final String DELETE_WORKSPACE_PRIVILEGE = "Delete EA Workspace";
	public static final String UPDATE_WORKSPACE_PRIVILEGE = "Update EA Workspace";
	public static final String ACCESS_SECURITY_INFO = "Access Security Info";
	public static final String UPDATE_SECURITY_INFO = "Update Security Info";
	public static final Integer REPOSITORY_CATEGORY = 1; // Repository category for create/update/delete workspace
	
	/**
	 * Determines if specified privilege can be granted based on role rules.
	 * 
	 * @param privilege is the privilege description.
	 */
	@Override
	public boolean canAccessPrivilege(String privilege) {
		
		// Retrieve user name of logged in user
		String userName = IRepoService.INSTANCE.getCurrentUser();
		
		// Retrieve GUID of the current workspace
		String objectGUID = "";
		// Only a repository workspace supplies a GUID; otherwise objectGUID stays empty for the
		// per-object checks below.
		if ( EARepoOpUtility.isRepoWorkspace() == true ) {
			Workspace workspace = EARepoOpUtility.getWorkspace();
			EAObjectProxy proxy = EAObjectProxy.createProxy(workspace);
			objectGUID = proxy.getObjectGUID();
		} // end of if
		
		// Retrieve Role that is associated with privilege
		Set<String> roles = privRolesMap.get(privilege);
		
		// Loop through all Role Object Association objects and compare 
		// user name to what's associated with logged in user
		for ( IRepoObject repoObject : allObjPrivAssoc ) {
			
			// Integer representing category
			int objectCategory = (Integer) EARepoOpUtility.getProperty(repoObject, "Role Object Category Id");
			
			// Retrieve User Name associated with Role Object Association object
			String assocUserName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object User Name");
			
			// Check if User Name points to current logged in user
			if ( assocUserName.equalsIgnoreCase(userName) == true ) {
				
				// Retrieve Role name associated with Role Object Association Object
				String role = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Role Name");
				
				// Check if role that the user has is super user
				if ( role.equals(SUPER_USER) == true ) {
					// Records are checked in list order, and the first record of this user that
					// reaches a return decides. A Super User record grants every privilege.
					return true;
				}
				// Deny access to workspace if role is "No Access" and he/she is 
				// trying to update/write to a locked workspace
				else if ( role.equals(NO_ACCESS) == true && privilege.equals(UPDATE_WORKSPACE_PRIVILEGE)) {
					String assocObjectGUID = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Object GUID");
					// Check GUID from Role Object Association object is same as current GUID
					if ( assocObjectGUID.compareToIgnoreCase(objectGUID) == 0 ) {
						// A No Access record on this workspace denies the update even if a later
						// record would grant it. A No Access record on another workspace moves on
						// to the next record.
						return false;						
					}
				} // end of else if
				else if (privilege.equals(ACCESS_SECURITY_INFO) || privilege.equals(UPDATE_SECURITY_INFO) || 
						privilege.equals(ADD_WORKSPACE_PRIVILEGE) || privilege.equals(DELETE_WORKSPACE_PRIVILEGE)) {
					// For these four privileges the record's GUID is ignored. The role must hold
					// the privilege, and the record must be in the repository category.
					if (roles != null && roles.contains(role) && objectCategory == REPOSITORY_CATEGORY){
						return true;
					}
					else{
						// This returns at the user's first such record, so later records of that
						// user are never consulted for these privileges.
						return false;
					}
				} // end of else if
				else {
					// Retrieve object GUID from Role Object Association object
					String assocObjectGUID = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Object GUID");
					
					// Verify GUID retrieved from Role Object Association object is same 
					// as current GUID and roles for this privilege contains the role the user has
					if (( assocObjectGUID != null && assocObjectGUID.compareToIgnoreCase(objectGUID) == 0 ) || objectCategory == REPOSITORY_CATEGORY){
						// roles is null when no Role Privilege Association names this privilege,
						// so this branch then never grants.
						if ( roles != null && roles.contains(role) == true ) {
							return true;
						}
					}	
				} // end of else
			} // end of if
		} // end of for
		
		// No record granted, so users with no association, and unknown privileges, are denied.
		return false;
		
	}

	/**
	 * Update local security info cache
	 */
	@Override
	public void updateSecurityInfo(List<IRepoObject> securityInfo) {
		// All three caches are emptied first so the new list replaces the old one instead of
		// adding to it.
		allObjPrivAssoc.clear();
		privRolesMap.clear();
		allRolePrivAssoc.clear();
		
		// Associations keep the order of securityInfo, which decides the record canAccessPrivilege
		// meets first.
		for ( IRepoObject repoObject : securityInfo  ) {
			if ( repoObject.getDefinition().getName().equals("Role Object Association") == true ) {
				allObjPrivAssoc.add(repoObject);
			}
		}
		
		for ( IRepoObject repoObject : securityInfo  ) {
			if ( repoObject.getDefinition().getName().equals("Role Privilege Association") == true ) {
				allRolePrivAssoc.add(repoObject);
				
				// Retrieve privilege name and role name from Role Privilege Association object
				String privilege = (String) EARepoOpUtility.getProperty(repoObject, "Role Privilege Privilege Name");
				// A set is created at a privilege's first occurrence, and a role listed twice for
				// it is stored once.
				Set<String> roles = privRolesMap.get(privilege);
				if ( roles == null ) {
					roles = new HashSet<String>();
					privRolesMap.put(privilege, roles);
				} // end of if
				
				String role = (String) EARepoOpUtility.getProperty(repoObject, "Role Privilege Role Name");
				
				// Update roles that can access the privilege
				roles.add(role);		
			} // end of if
		} // end of for

	}

	/**
	 * Determines if the current user access to object specified in the object GUID 
	 * is allowed.  This method is useful before allowing an user to switch to another 
	 * workspace.
	 * 
	 * @param objectGUID is a String representing the GUID to a particular object.
	 * @return true if user has access to object specified in object GUID; false otherwise.
	 */
	@Override
	public boolean canAccessObject(String objectGUID) {
		
		// Retrieve user name of logged in user
		String userName = IRepoService.INSTANCE.getCurrentUser();
		
		// Loop through all Role Object Association objects and compare 
		// user name to what's associated with logged in user
		for ( IRepoObject repoObject : allObjPrivAssoc ) {
			// Retrieve User Name associated with Role Object Association object
			String assocUserName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object User Name");
			
			// Check if User Name points to current logged in user
			if ( assocUserName.equalsIgnoreCase(userName) == true ) {
				
				// Retrieve Role name associated with Role Object Association Object
				String role = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Role Name");
		
				// Check if has No Access Role
				if ( role.equals(NO_ACCESS) == true ) {
					// Only No Access records are examined here; other roles neither grant nor deny
					// object access.
					String assocObjectGUID = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Object GUID");
					// Check to see if workspace is locked
					if ( assocObjectGUID.compareToIgnoreCase(objectGUID) == 0 ) {
						return false;
					}
				} // end of if
			} // end of if
		} // end of for
		// Access is denied only by this user's No Access record on this exact GUID, compared
		// ignoring case.
		return true;
	}

} // end of class EARepoSecurityManager
