package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.eastudio.operations.EAModifySecurityOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.dialogs.NewRoleDialog;
import com.lanronia.repository.ui.dialogs.RenameRoleDialog;
import com.lanronia.repository.ui.dialogs.securitycenter.IRoleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.PlatformUI;

/**
 * The EA Specific implementation of the role management page for the security dialog.
 */
public class EARoleManager implements IRoleManager {
	private EASecurityCenterManager securityCenterManager;
	private List<IRepoObject> allRoles = new ArrayList<IRepoObject>();
	private Set<IRepoObject> newRoles = new HashSet<IRepoObject>();
	private Set<IRepoObject> modifiedRoles = new HashSet<IRepoObject>();
	private Set<IRepoObject> deletedRoles = new HashSet<IRepoObject>();
	
	private Set<IRepoObject> originalRolePrivilege = new HashSet<IRepoObject>();
	private Set<IRepoObject> allRolePrivilege = new HashSet<IRepoObject>();
	private Set<IRepoObject> deletedRolePrivilege = new HashSet<IRepoObject>();
	private Set<IRepoObject> newRolePrivilege = new HashSet<IRepoObject>();
	
	private Map<String, IRepoObject> nameToRoleMap = new HashMap<String, IRepoObject>();
	
	private SelectionListener newListener = null;
	private SelectionListener renameListener = null;
	private SelectionListener deleteListener = null;
	private KeyListener descriptionListener = null;
	private SelectionListener selectAllListener = null;
	private SelectionListener unselectAllListener = null;
	
	private IRepoObject currentRole; // The currently selected role
	private SelectionListener roleSelectionListener = null;
	
	public static final String NO_ACCESS = "No Access";
	public static final String SUPER_USER = "Super User";
	public static final String ADD_PRIVILEGE = "Create EA Workspace";
	public static final String DELETE_PRIVILEGE = "Delete EA Workspace";
	public static final String UPDATE_PRIVILEGE = "Update EA Workspace";
	public static final String ADD_DISPLAY_PRIVILEGE = "Create Workspace";
	public static final String DELETE_DISPLAY_PRIVILEGE = "Delete Workspace";
	public static final String UPDATE_DISPLAY_PRIVILEGE = "Update Workspace";
	public static final String ACCESS_SECURITY_INFO = "Access Security Info";
	public static final String UPDATE_SECURITY_INFO = "Update Security Info";
	
	
	private List<ObjectPrivilegeAssoc> objectPrivileges = new ArrayList<ObjectPrivilegeAssoc>();
	
	// Listeners
	private ISelectionChangedListener objectTypeSelectionListener = null;
	private ISelectionChangedListener permissionSelectionListener = null;
	private ICheckStateListener permissionsStateListener = null;
	
	class ObjectPrivilegeAssoc {
		int objectCategoryID;
		String objectCategoryName;
		List<String> privileges = new ArrayList<String>();
		List<String> privilegeDisplayNameList = new ArrayList<String>(); // This is a list of the privilege display names, used by the viewer
		/**
		 * The two maps are exact inverses. Display names must be unique because the tree reports
		 * checks by display name.
		 */
		Map<String, String> privilegeDisplayNameMap = new HashMap<String, String>(); // This is a map of display name to privilege name
		Map<String, String> privilegeNameMap = new HashMap<String, String>(); // This is a map of privilege name to display name
		
		ObjectPrivilegeAssoc(int objectCategoryID, String objectCategoryName) {
			this.objectCategoryID = objectCategoryID;
			this.objectCategoryName = objectCategoryName;
		}
		
		void addPrivilege(String privilege, String privilegeDisplayName) {
			privileges.add(privilege);
			privilegeDisplayNameList.add(privilegeDisplayName);
			privilegeDisplayNameMap.put(privilegeDisplayName, privilege);
			privilegeNameMap.put(privilege, privilegeDisplayName);
		}
		
	}
	
	/**
	 * A simple comparator used to sort Roles for display in the role management page.
	 *
	 */
    private class RoleSorter implements Comparator{

		
		public int compare(Object o1, Object o2) {
	        
			IRepoObject role1 = (IRepoObject)o1;
	        IRepoObject role2 = (IRepoObject)o2;
	        
	        String name1 = (String)EARepoOpUtility.getProperty(role1, "Role Name");
	        String name2 = (String)EARepoOpUtility.getProperty(role2, "Role Name");
	        
	        // Case-sensitive ordinal comparison, so "Zeta" sorts before "alpha".
	        return name1.compareTo(name2);
		}
		
	}
    /**
     * Crete the EARoleManager with a reference to the Security Center Manager. The security center
     * manager contains class members that are needed by this object.
     * @param securityCenterManager The Security Center Manager.
     */
	public EARoleManager(EASecurityCenterManager securityCenterManager) {
		this.securityCenterManager = securityCenterManager;
	}
	
	/**
	 * This method initializes the role manager with the data returned from the Read oepration.
	 * The Read operation populates the folowing data structures consumed by the EARoleManager:
	 * allRoles - A list of all of the roles in the repository.
	 * allRolePrivilege - A list of all of the role privileges in the repository.
	 * It has the following side effects:
	 * The nameToRoleMap is populated and the object permission assoc(s) are defined.
	 */
	public void init(IRepoOperation operation) {
		// Get the results
		List<IRepoObject> results = operation.getResults();
		
		for (IRepoObject repoObject : results) {
			// Objects of any other definition are ignored. A repeated role name replaces the
			// earlier entry in nameToRoleMap.
			if (repoObject.getDefinition().getName().equals("Role")) {
				String name = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
				allRoles.add(repoObject);
				nameToRoleMap.put(name, repoObject);
			}
			else 
				if (repoObject.getDefinition().getName().equals("Role Privilege Association")) {
					originalRolePrivilege.add(repoObject);
					allRolePrivilege.add(repoObject);
				}
		}
		
		// Roles are kept sorted by name; every later add or rename sorts again to preserve this.
		Collections.sort(allRoles, new RoleSorter());
		// Category 1 is the only association created, so index 0 is always this repository entry.
		// getRepositoryObject and initDialog rely on init having run first.
		ObjectPrivilegeAssoc repository = new ObjectPrivilegeAssoc(EASecurityManager.REPOSITORY_CATEGORY, "Repository");
		repository.addPrivilege(ACCESS_SECURITY_INFO, "Access Security Info");
		repository.addPrivilege(UPDATE_SECURITY_INFO, "Update Security Info");
		repository.addPrivilege(ADD_PRIVILEGE, ADD_DISPLAY_PRIVILEGE);
		repository.addPrivilege(UPDATE_PRIVILEGE, UPDATE_DISPLAY_PRIVILEGE);
		repository.addPrivilege(DELETE_PRIVILEGE, DELETE_DISPLAY_PRIVILEGE);
		
		objectPrivileges.add(repository);
	}
	
	/**
	 * Handle a new role action.
	 * @param dialog The dialog created to acquire a new role.
	 */
	private void handleNewRole(NewRoleDialog dialog) {
        // Create the new object in the local session only
        IRepoObject newRole = IRepoObjectManager.INSTANCE.createObject("Role");
		EARepoOpUtility.setProperty(newRole, "Role Name", dialog.getNewName());
		EARepoOpUtility.setProperty(newRole, "Role Description", dialog.getNewDescription());
		EARepoOpUtility.setProperty(newRole, "Role Status", "Added");
		
		// Add the role to the list of new roles
		newRoles.add(newRole);
		
		// Add the new role to the list of all roles
		allRoles.add(newRole);
		
		Collections.sort(allRoles, new RoleSorter());
		nameToRoleMap.put(dialog.getNewName(), newRole);
		// Passing false rebuilds the combo without choosing a default role, so the selectObject
		// call that follows decides the selection.
		refreshUI(false);
		selectObject(newRole);
		// refreshUI ran before selectObject changed currentRole, so the enabled state, check marks
		// and buttons are refreshed again for the new role.
		refreshEnabled();
		refreshCheckState();
		refreshButtons();
		// Refresh the right hand side UI
		EASecurityManager securityManager = (EASecurityManager)securityCenterManager.getSecurityManager();
		securityManager.refreshUI(true);
		securityCenterManager.enableApply(true);
	}
	
	/**
	 * Handle a rename role action.
	 * @param dialog The dialog created to reaname the role.
	 */
	private void handleRenameRole(RenameRoleDialog dialog) {
		String oldName = (String)EARepoOpUtility.getProperty(currentRole, "Role Name");
		String newName = dialog.getNewName();
		EARepoOpUtility.setProperty(currentRole, "Role Name", newName);
		// Re-sort because the sort key has just changed.
		Collections.sort(allRoles, new RoleSorter());
		// Remove the old key before putting the new one. In the other order, renaming to the same
		// name would lose the map entry.
		nameToRoleMap.remove(oldName);
		nameToRoleMap.put(dialog.getNewName(), currentRole);
		// Privilege associations belong to a role by its name, so they follow the rename, those
		// queued for deletion too.
		List<IRepoObject> rolePrivileges = new ArrayList<IRepoObject>(allRolePrivilege);
		rolePrivileges.addAll(deletedRolePrivilege);
		for (IRepoObject rolePrivilege : rolePrivileges) {
			if (oldName.equals(EARepoOpUtility.getProperty(rolePrivilege, "Role Privilege Role Name")))
				EARepoOpUtility.setProperty(rolePrivilege, "Role Privilege Role Name", newName);
		}
		
		// A new role keeps its "Added" status, so the rename travels with the add.
		if (!newRoles.contains(currentRole) && !modifiedRoles.contains(currentRole)) {		
			EARepoOpUtility.setProperty(currentRole, "Role Status", "Modified");
			modifiedRoles.add(currentRole);
		}
		refreshUI(false);
		selectObject(currentRole);
		// Refresh the right hand side UI
		EASecurityManager securityManager = (EASecurityManager)securityCenterManager.getSecurityManager();
		// Have the security manager update references to renamed object
		securityManager.updateRoleNames(oldName, newName);
		securityManager.refreshUI(true);
		securityCenterManager.enableApply(true);
	}
	
	/**
	 * Select the given role in the combo.
	 * @param repoRole The role to select.
	 */
	protected void selectObject(IRepoObject repoRole) {
		// Set the combo box.
		String name = (String)EARepoOpUtility.getProperty(repoRole, "Role Name");
		Combo combo = securityCenterManager.getDialog().getRoleManagementPage().getRoleCombo();
		int count = combo.getItemCount();
		for (int i = 0; i < count; i++) {
			String item = combo.getItem(i);
			// Only an exact, case-sensitive match is selected. A name that is not in the combo,
			// such as a hidden role, leaves the combo as it was while currentRole still changes.
			if (item.equals(name))
				combo.select(i);
		}
		currentRole = repoRole;
		setDescription(repoRole);
	}
	
	private void handleDeleteRole() {
		// The user must confirm first; cancelling leaves every set unchanged.
		String message = "Deletion can not be undone. Once a role is deleted, it is removed from the database and it is lost forever. Do you really want to delete the selected item?"; 
		boolean confirm = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Delete Warning", message);
	
		if (!confirm)
			return;
		
		
		// Removing the role from allRoles hides it from the combo and frees its name in
		// getDuplicateNameSet. refreshUI(true) then selects the first remaining role. A role never
		// stored is simply dropped, with the privileges ticked for it and the users assigned to
		// it; only a stored one is queued for deletion.
		allRoles.remove(currentRole);
		modifiedRoles.remove(currentRole);
		if (!newRoles.remove(currentRole))
			deletedRoles.add(currentRole);
		else {
			String name = (String) EARepoOpUtility.getProperty(currentRole, "Role Name");
			for (IRepoObject rolePrivilege : new ArrayList<IRepoObject>(newRolePrivilege)) {
				if (name.equals(EARepoOpUtility.getProperty(rolePrivilege, "Role Privilege Role Name"))) {
					newRolePrivilege.remove(rolePrivilege);
					allRolePrivilege.remove(rolePrivilege);
				}
			}
			((EASecurityManager) securityCenterManager.getSecurityManager()).removeNewRole(name);
		}
		EARepoOpUtility.setProperty(currentRole, "Role Status", "Deleted");
		refreshUI(true);
		// Refresh the right hand side UI
		EASecurityManager securityManager = (EASecurityManager)securityCenterManager.getSecurityManager();
		securityManager.refreshUI(true);	
		securityCenterManager.enableApply(true);	
	}
	
	/**
	 * Get the selection listener that will handle adds for the role combo.
	 * @return The listener for the new role button.
	 */
	public SelectionListener getNewListener() {
		// Created once and reused, so the same instance is returned to every caller.
		if (newListener == null) {
			newListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					NewRoleDialog dialog = new NewRoleDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), getDuplicateNameSet());
					if (dialog.open() == Dialog.OK) {
						handleNewRole(dialog);
					}
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
		}
		return newListener;		
	}
	
	public SelectionListener getDeleteListener() {
		if (deleteListener == null)	{
			deleteListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					handleDeleteRole();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
		}
		return deleteListener;		
	}
	
	public IStructuredContentProvider getObjectTypeContentProvider() {
		return new ObjectTypeContentProvider(this);
	}
	
	public ITableLabelProvider getObjectTypeLabelProvider() {
		return new ObjectTypeLabelProvider(this);
	}
	
	public ITreeContentProvider getPermissionContentProvider() {
		return new PermissionContentProvider(this);
	}
	
	public ILabelProvider getPermissionLabelProvider() {
		return new PermissionLabelProvider(this);
	}
	
	public SelectionListener getRenameListener() {
		if (renameListener == null) {
			renameListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					String name = (String)EARepoOpUtility.getProperty(currentRole, "Role Name");
					RenameRoleDialog dialog = new RenameRoleDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), name, getDuplicateNameSet());
					if (dialog.open() == Dialog.OK) {
						handleRenameRole(dialog);
					}
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
		}
		return renameListener;		
	}
	
	public SelectionListener getRoleComboBoxListener() {
		if (roleSelectionListener == null) {
			roleSelectionListener = new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					String name = ((Combo)e.getSource()).getText();
					currentRole = nameToRoleMap.get(name);
					// Set the description to reflect the new role.
					setDescription(currentRole);
					// Refresh the role combo.
					refreshUI(false);
					selectObject(currentRole);
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
		}
		return roleSelectionListener;
	}
	
	/**
	 * Refresh the role management page.
	 */
	protected void refreshUI(boolean selectDefaultRole) {
		refreshCombo(selectDefaultRole);
		refreshButtons();
		refreshCheckState();
		refreshEnabled();
	}
	
	protected void refreshEnabled() {
		boolean enabled = true;
		// Editing is disabled when no role is selected or the dialog is read-only. The description
		// is cleared only in the no-role case.
		if (currentRole == null || securityCenterManager.isReadOnly()) {
			enabled = false;
			// If there are not roles clear out all fields.
			if (currentRole == null) {
				securityCenterManager.getDialog().getRoleManagementPage().getDescriptionText().setText("");
			}
		}
		securityCenterManager.getDialog().getRoleManagementPage().getDescriptionText().setEnabled(enabled);
		securityCenterManager.getDialog().getRoleManagementPage().getTypeTableViewer().getTable().setEnabled(enabled);
		securityCenterManager.getDialog().getRoleManagementPage().getPermissionTree().getTree().setEnabled(enabled);
		
	}
	
	protected void refreshCheckState() {
		
		refreshCheckState(ADD_PRIVILEGE);
		refreshCheckState(DELETE_PRIVILEGE);
		refreshCheckState(UPDATE_PRIVILEGE);
		refreshCheckState(ACCESS_SECURITY_INFO);
		refreshCheckState(UPDATE_SECURITY_INFO);
	}
	
	
	protected void refreshCheckState(String privilege) {
		ObjectPrivilegeAssoc repository = getRepositoryObject();
		
		String displayPrivilege = repository.privilegeNameMap.get(privilege);
		CheckboxTreeViewer treeViewer = securityCenterManager.getDialog().getRoleManagementPage().getPermissionTree();
		// Get the role privilege associated with this priviileg
		IRepoObject repoObject = getRepoPrivilege(privilege, allRolePrivilege);
		// A box is checked exactly when the current role has an association for that privilege in
		// allRolePrivilege.
		if (repoObject != null) {
			treeViewer.setChecked(displayPrivilege, true);
		}
		else {
			treeViewer.setChecked(displayPrivilege, false);
		}
		
	}
	
	/**
	 * Refresh the combo box.
	 */
	protected void refreshCombo(boolean selectDefaultRole) {
		Combo roleCombo = securityCenterManager.getDialog().getRoleManagementPage().getRoleCombo();
		roleCombo.removeAll();
		for (Iterator iterator = allRoles.iterator(); iterator.hasNext();) {
			IRepoObject repoObject = (IRepoObject) iterator.next();
			
			String name = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
			// Leave No Access and Super User out of the combo box.
			if (name.equals(NO_ACCESS) || name.equals(SUPER_USER))
				continue;
			
			roleCombo.add(name);
		}
		// With false, currentRole is left untouched and the rebuilt combo has no selection.
		if (selectDefaultRole) {
			// Select the first item.
			if (roleCombo.getItemCount() > 0) {
				roleCombo.select(0);
				String name = roleCombo.getItem(0);
				IRepoObject role = nameToRoleMap.get(name);
				setDescription(role);
				currentRole = role;
			}
			else 
				currentRole = null;
		}
	}
	
	/**
	 * Set the viewer inputs and refresh the role management page.
	 */
	public void initDialog() {
		securityCenterManager.getDialog().getRoleManagementPage().getTypeTableViewer().setInput(this);
		// The tree shows only the repository category's privileges.
		securityCenterManager.getDialog().getRoleManagementPage().getPermissionTree().setInput(objectPrivileges.get(0));
		refreshUI(true);
	}
	/**
	 * Set the role description.
	 * @param repoObject
	 */
	private void setDescription(IRepoObject repoObject) {
		String description = (String)EARepoOpUtility.getProperty(repoObject, "Role Description");
		securityCenterManager.getDialog().getRoleManagementPage().getDescriptionText().setText(description);
	}

	/**
	 * Get a set of all of the non-removed roles in lower case.
	 * @return A Set of roles by name in lower case.
	 */
	protected Set<String> getDuplicateNameSet() {
		// Deleted roles are no longer in allRoles, so their names may be reused. Example: existing
		// "Admin" adds "admin".
		Set<String> nameSet = new HashSet<String>();
		for (Iterator iterator = allRoles.iterator(); iterator.hasNext();) {
			IRepoObject repoObject = (IRepoObject) iterator.next();
			String name = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
			name = name.toLowerCase();
			nameSet.add(name);
		}
		return nameSet;
	}
	
	public List<ObjectPrivilegeAssoc> getObjectPrivileges() {
		return objectPrivileges;
	}
	
	public ISelectionChangedListener getObjectTypeSelectionListener() {
		if (objectTypeSelectionListener == null) {
			objectTypeSelectionListener = new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					ISelection selection = event.getSelection();
					boolean isStructured = selection instanceof IStructuredSelection;
				}
			};
		}
		return objectTypeSelectionListener;
	}
	
	/**
	 * Get the listener that will be called when the selection is changed.
	 * @return The permission selection listener.
	 */
	public ISelectionChangedListener  getPermissionSelectionListener() {
		if (permissionSelectionListener == null) {
			permissionSelectionListener = new ISelectionChangedListener  () {
				public void selectionChanged(SelectionChangedEvent  event) {
					ISelection selection = event.getSelection();
					boolean isStructured = selection instanceof IStructuredSelection;
				}
			};
		}
		return permissionSelectionListener;
	}
	
	/**
	 * Get the check state listener. Key off of this to determine when a check 
	 * box is checked.
	 */
	public ICheckStateListener getPermissionsStateListener() {
		if (permissionsStateListener == null ) {
			permissionsStateListener = new ICheckStateListener() {
				public void checkStateChanged(CheckStateChangedEvent event) {
					handlePrivilegeCheck((String)event.getElement(), event.getChecked());
					// Refreshes every box because checking one privilege can also check another.
					refreshCheckState(); 
				}
			};
		}
		return permissionsStateListener;
	}
	
	public List<IRepoObject> getAllRoles() {
		return allRoles;
	}
	
	public KeyListener getDescriptionListener() {
		if (descriptionListener == null) {
			descriptionListener = new KeyListener() {
				public void keyPressed(KeyEvent e) {
				}
				
				public void keyReleased(KeyEvent e) {
					String text = securityCenterManager.getDialog().getRoleManagementPage().getDescriptionText().getText();
					// Every key release writes the whole text to the role. The apply button is
					// enabled only the first time the role becomes modified.
					EARepoOpUtility.setProperty(currentRole, "Role Description", text);
					if (!newRoles.contains(currentRole) && !modifiedRoles.contains(currentRole) ) {
						EARepoOpUtility.setProperty(currentRole, "Role Status", "Modified");
						modifiedRoles.add(currentRole);
						securityCenterManager.enableApply(true);
					}
				}
			};
		}
		return descriptionListener;
	}
	
	protected void handlePrivilegeCheck(String displayPrivilege, boolean checked) {
		// Get the name of the current role
		String currentName = (String)EARepoOpUtility.getProperty(currentRole, "Role Name");
		ObjectPrivilegeAssoc repository = getRepositoryObject();
		String privilege = repository.privilegeDisplayNameMap.get(displayPrivilege);
	    IRepoObject existingPrivilege = getRepoPrivilege(privilege, allRolePrivilege);
	    // A stored association unchecked earlier is still queued for deletion; checking it again takes it back.
	    if (existingPrivilege == null)
	    	existingPrivilege = getRepoPrivilege(privilege, deletedRolePrivilege);
		if (checked) {
			// Set the privilege
			if (existingPrivilege == null) {			
				// Doesn't exist, need to create a new one
				IRepoObject newPrivilege = IRepoObjectManager.INSTANCE.createObject("Role Privilege Association");
				EARepoOpUtility.setProperty(newPrivilege, "Role Privilege Category Id", repository.objectCategoryID);
				EARepoOpUtility.setProperty(newPrivilege, "Role Privilege Privilege Name", privilege);
				EARepoOpUtility.setProperty(newPrivilege, "Role Privilege Role Name", currentName);
				EARepoOpUtility.setProperty(newPrivilege, "Role Privilege Status", "Added");
				
				
				newRolePrivilege.add(newPrivilege);
				allRolePrivilege.add(newPrivilege);
			} 
			else { 
				// These have been checked previously
				deletedRolePrivilege.remove(existingPrivilege);
				// An association loaded from the repository or already committed goes back to
				// "Active" and is not resent as new. One created in this session stays "Added".
				if (originalRolePrivilege.contains(existingPrivilege)){
					EARepoOpUtility.setProperty(existingPrivilege, "Role Privilege Status", "Active");
					newRolePrivilege.remove(existingPrivilege);
					allRolePrivilege.add(existingPrivilege);
				}
				else {
					EARepoOpUtility.setProperty(existingPrivilege, "Role Privilege Status", "Added");
					newRolePrivilege.add(existingPrivilege);
					allRolePrivilege.add(existingPrivilege);						
				}
			}
		}
		else {
			// Remove the privilege
			if (existingPrivilege != null) {
				// Unchecking drops the association from the live set either way. Only one that
				// already exists in the repository is marked "Deleted" and queued for removal; an
				// unsaved one is simply discarded.
				allRolePrivilege.remove(existingPrivilege);
				newRolePrivilege.remove(existingPrivilege);
				if (originalRolePrivilege.contains(existingPrivilege)){
					EARepoOpUtility.setProperty(existingPrivilege, "Role Privilege Status", "Deleted");
					deletedRolePrivilege.add(existingPrivilege);
				} 
			}	
		}
		// Set the modify flag on the role
		if (!newRoles.contains(currentRole) && !modifiedRoles.contains(currentRole) ) {
			EARepoOpUtility.setProperty(currentRole, "Role Status", "Modified");
			modifiedRoles.add(currentRole);		
		}
		// If the update privilege is checked, access security info has to be checked too.
		if (displayPrivilege.equals(UPDATE_SECURITY_INFO) && checked)
			// Check the Access Security Info
			handlePrivilegeCheck(ACCESS_SECURITY_INFO, checked);
		
		// Apply is enabled after every check change, even one that leaves the state as it was.
		securityCenterManager.enableApply(true);
	}
	
	/**
	 * Get the current privilege.
	 * 
	 * @return The current privilege or null.
	 */
	protected IRepoObject getRepoPrivilege(String privilege, Set<IRepoObject> set) {
		// With no role selected there is nothing to match, so every privilege reads as unchecked.
		if (currentRole == null)
			return null;
		String currentName = (String)EARepoOpUtility.getProperty(currentRole, "Role Name");
		ObjectPrivilegeAssoc repository = getRepositoryObject();
		int categoryId = repository.objectCategoryID;
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			IRepoObject repoObject = (IRepoObject) iterator.next();
			// The category id is stored as an Integer and unboxed here.
			int assocCategoryId = (Integer)EARepoOpUtility.getProperty(repoObject, "Role Privilege Category Id");
			String assocPrivilege = (String)EARepoOpUtility.getProperty(repoObject, "Role Privilege Privilege Name");
			String assocRoleName = (String)EARepoOpUtility.getProperty(repoObject, "Role Privilege Role Name");
			// An association belongs to a role by its name, not by object identity, so lookups
			// follow the role's current "Role Name" property.
			if (assocCategoryId == categoryId && assocPrivilege.equals(privilege) && assocRoleName.equals(currentName)) {
				return repoObject;
			}	
		}
		return null;
	}
	
	protected void refreshButtons() {
		Button newButton = securityCenterManager.getDialog().getRoleManagementPage().getNewRoleButton();
		Button deleteButton = securityCenterManager.getDialog().getRoleManagementPage().getDeleteRoleButton();
		Button renameButton = securityCenterManager.getDialog().getRoleManagementPage().getRenameRoleButton();
		Button selectAllButton = securityCenterManager.getDialog().getRoleManagementPage().getSelectAllButton();
		Button unselectAllButton = securityCenterManager.getDialog().getRoleManagementPage().getUnselectAllButton();
		
		newButton.setEnabled(true);
		
		// Delete and Rename act on the selected role, so without one they are disabled.
		deleteButton.setEnabled(currentRole != null);
		renameButton.setEnabled(currentRole != null);
		// if the dialog is read-only then don't enable
		if (securityCenterManager.isReadOnly()) {
			newButton.setEnabled(false);
			deleteButton.setEnabled(false);
			renameButton.setEnabled(false);
			selectAllButton.setEnabled(false);
			unselectAllButton.setEnabled(false);
		}
	}
	
	/**
	 * Get the "repository" object which is simply the first object in the privileges list.
	 * @return The repository privilege association.
	 */
	protected ObjectPrivilegeAssoc getRepositoryObject() {
		return objectPrivileges.get(0);
	}
	

	/**
	 * Commit the local changes by acting as if they had beeen reread from a database
	 */
	public void commitChanges() {
		// Reset the status field
		for (Iterator iterator = allRoles.iterator(); iterator.hasNext();) {
			IRepoObject repoRole = (IRepoObject) iterator.next();
			String status = (String)EARepoOpUtility.getProperty(repoRole, "Role Status");
			// Only "Modified" and "Added" become "Active"; any other status is left as it is.
			// Deleted roles are no longer in allRoles and are not visited.
			if (status.equals("Modified") || status.equals("Added"))
				EARepoOpUtility.setProperty(repoRole, "Role Status", "Active");
		}
		// Update the access set
		for (Iterator iterator = allRolePrivilege.iterator(); iterator.hasNext();) {
			IRepoObject repoRolePrivilege = (IRepoObject) iterator.next();
			String status = (String)EARepoOpUtility.getProperty(repoRolePrivilege, "Role Privilege Status");
			if (status.equals("Modified") || status.equals("Added"))
				EARepoOpUtility.setProperty(repoRolePrivilege, "Role Privilege Status", "Active");
			// Every surviving association now counts as original, so unchecking it later marks it
			// "Deleted" instead of discarding it.
			originalRolePrivilege.add(repoRolePrivilege);
		}
		// Reset all of the sets
		newRoles.clear();
		modifiedRoles.clear();
		deletedRoles.clear();
		newRolePrivilege.clear();
		deletedRolePrivilege.clear();
	}
	

	protected void addChangesForSet(Set<IRepoObject> set, EAModifySecurityOperation operation) {
		List<IRepoObject> inputList = operation.getInput();
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			IRepoObject repoObject = (IRepoObject) iterator.next();
			inputList.add(repoObject);
		}
	}
	
	/**
	 * Add all of the information that has changed since the last refresh to be
	 * passed in to an modify request.
	 * 
	 * @param operation The operation that is responsible for acumulating the chagnne info.
	 */
	protected void addChanges(EAModifySecurityOperation operation) {
		// Roles are appended before privilege associations, in the order new, modified, deleted.
		// Within each set the order is whatever the HashSet yields.
		addChangesForSet(newRoles, operation);
		addChangesForSet(modifiedRoles, operation);
		addChangesForSet(deletedRoles, operation);
		addChangesForSet(newRolePrivilege, operation);
		addChangesForSet(deletedRolePrivilege, operation);
	}
	
	public IRepoObject getRoleFromName(String name) {
		for (Iterator iterator = allRoles.iterator(); iterator.hasNext();) {
			IRepoObject repoObject = (IRepoObject) iterator.next();
			String roleName = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
			// The match is case-sensitive and covers only roles in allRoles, so a deleted role
			// yields null.
			if (roleName.equals(name))
				return repoObject;
		}
		return null;
	}
	
	/**
	 * Does a deleted set of object have an object with this name?
	 */
	public boolean isRoleDeleted(String name) {
		// Only deletions made since the last commitChanges are found, since that call clears
		// deletedRoles.
		for (Iterator iterator = deletedRoles.iterator(); iterator.hasNext();) {
			IRepoObject repoObject = (IRepoObject) iterator.next();
			String roleName = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
			if (roleName.equals(name))
				return true;
		}
		return false;
	}
	
	/**
	 * Get the listener that will handle select all.
	 * @return The select all listener.
	 */
	public SelectionListener getSelectAllListener() {
		if (selectAllListener == null) {
			selectAllListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					selectAllPrivileges(true);
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
		}
		return selectAllListener;
	}
	
	/**
	 * Get the listener that will handle unselect all.
	 * @return The unselect all listener.
	 */
	public SelectionListener getUnselectAllListener() {
		if (unselectAllListener == null) {
			unselectAllListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					selectAllPrivileges(false);
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			};
		}
		return unselectAllListener;
	}
	
	private void selectAllPrivileges(boolean select) {
		
		ObjectPrivilegeAssoc assoc = getRepositoryObject();
		for (Iterator iterator = assoc.privilegeDisplayNameList.iterator(); iterator.hasNext();) {
			String displayPrivilege =(String)iterator.next();
			// Each privilege passes through handlePrivilegeCheck, so the Update to Access cascade
			// applies and the role is marked modified.
			handlePrivilegeCheck(displayPrivilege, select);
		}
		refreshCheckState();
	}
	
}
