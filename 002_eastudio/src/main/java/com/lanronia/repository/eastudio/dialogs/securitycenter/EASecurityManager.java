/*
 * Keeps the editable model behind the repository security page: which users hold which roles at
 * the repository level and in each workspace. init loads "Role Object Association" objects into
 * per-workspace role-to-user lists, a tree of workspace nodes under a repository root, and a set
 * of saved associations. addUsersToRole, removeUsersFromRoles and the rename methods update those
 * lists and record pending additions and deletions. addChanges copies the pending sets into a
 * modify operation, and commitChanges folds them into the saved state. The selected tree node
 * (currentObject) decides whether new associations are repository-level or workspace-level, so
 * initDialog must run before any edit.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.eastudio.operations.EAModifySecurityOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.dialogs.securitycenter.ISecurityManager;
import com.lanronia.repository.ui.dialogs.securitycenter.RepoSecurityPage;
import com.lanronia.repository.ui.dialogs.securitycenter.SecurityCenterDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DragSourceListener;

public class EASecurityManager implements ISecurityManager
{
    /**
     * Source of the user and role managers, the dialog and its page, the read-only flag and the
     * Apply button state; every lookup in this class goes through it.
     */
    private EASecurityCenterManager securityCenterManager;
    
    /** List of user/role/eaworkspace associations
    **/
    private Set<IRepoObject> allObjPrivAssocSet = new HashSet<IRepoObject>();
    
    /** User/role/eaworkspace associations that are already saved in the repository
    **/
    private Set<IRepoObject> originalObjPrivAssocSet = new HashSet<IRepoObject>();
    
    /** Added privileges (not yet saved)
    **/
    private Set<IRepoObject> newObjPrivAssocSet = new HashSet<IRepoObject>();
    
    /** Deleted privileges (not yet saved)
    **/
    private Set<IRepoObject> deletedObjPrivAssocSet = new HashSet<IRepoObject>();
    
    /** Map of object repo objects using work space id as a key
    **/
    private Map<Integer, IRepoObject> objectMap = new HashMap<Integer, IRepoObject>();
    
    /** Map of UserRoleAssoc objects keyed by work space id (represents user role association by work space)
    **/
    private Map<Integer, UserRoleAssoc> workspaceRoleMap = new HashMap<Integer, UserRoleAssoc>();
    
    /** Top level object containing repository and children representing the workspaces
    **/
    private ObjectAssoc rootObject = new ObjectAssoc(0, REPOSITORY_CATEGORY, null, null);
    
    /** ID representing the repository
    **/
    public static final Integer REPOSITORY_CATEGORY = 1;
    
    /** ID representing a workspace
    **/
    public static final Integer WORKSPACE_CATEGORY = 13;

    /** Currently selected object (the repository or a workspace)
    **/	
    private ObjectAssoc currentObject = null;
    
    /** Object selection listener--called when user selects a repository/workspace
    **/	
    private ISelectionChangedListener objectSelectionListener = null;
    
    /**
     * Lists users per role name for one workspace. Lists are created on first use in init and
     * addUsersToRole, so a key in the map never holds a null list.
     */
    public class UserRoleAssoc
    {
	Integer workspaceID;
	Map<String, List<IRepoObject>> userRoleMap = new HashMap<String, List<IRepoObject>>();

	UserRoleAssoc(Integer workspaceID)
	{
	    this.workspaceID = workspaceID;
	}
    }
    
    /**
     * A node of the object tree: either the repository root, or a workspace whose name and control
     * data come from repoObject.
     */
    public class ObjectAssoc
    {
	Integer objectCategoryID;
	Integer objectID;
	IRepoObject repoObject;
	ObjectAssoc parent;
	List<ObjectAssoc> children = new ArrayList<EASecurityManager.ObjectAssoc>();
	
	ObjectAssoc(Integer objectID, Integer objectCategoryID, IRepoObject repoObject, ObjectAssoc parent)
	{
	    this.objectCategoryID = objectCategoryID;
	    this.objectID = objectID;
	    this.repoObject = repoObject;
	    this.parent = parent;
	}
	
	String getName()
	{
	    // The root has no repoObject, so its name is fixed; workspace nodes read their name from
	    // their association.
	    if (objectCategoryID.equals(REPOSITORY_CATEGORY))
		return "Repository";
	    return (String) EARepoOpUtility.getProperty(repoObject, "Role Object Name");
	}
	
	ObjectAssoc getChildFromName(String name)
	{
	    // Linear scan by display name. Children are only added in init, and only with a non-empty
	    // name, so childName is non-null here.
	    for (ObjectAssoc child : children)
	    {
		String childName = child.getName();
		if (childName.equals(name)) {
		    return child;
		}
	    }
	    return null;
	}
    }
    
    public EASecurityManager(EASecurityCenterManager securityCenterManager)
    {
	this.securityCenterManager = securityCenterManager;
    }
    
    /**
     * Workspace id 0 stands for the repository level, where "No Access" is left out; every other
     * workspace leaves out "Super User". For example, roles Super User, Editor and No Access give
     * [Super User, Editor] for id 0 and [Editor, No Access] for id 5.
     */
    public List<IRepoObject> getAvailableRoles(Integer workspaceID)
    {
	List<IRepoObject> allRoles = new ArrayList<IRepoObject>();
	EARoleManager roleManager = (EARoleManager) securityCenterManager.getRoleManager();
	for (IRepoObject role : roleManager.getAllRoles())
	{
	    String name = (String) EARepoOpUtility.getProperty(role, "Role Name");
	    if (workspaceID.equals(0))
	    {
		if (name.equals("No Access"))
		    continue;
	    }
	    else
	    {
		if (name.equals("Super User"))
		    continue;
	    }
	    
	    allRoles.add(role);
	}

	return allRoles;
    }
    
    /**
     * Returns false only when this very user object (compared by identity, not equals) is listed
     * under a role that the role manager does not report as deleted. A user listed only under
     * deleted roles counts as available.
     */
    public boolean isUserAvailable(Integer workspaceID, IRepoObject user)
    {
	UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);
	
	List<IRepoObject> allUsers = new ArrayList<IRepoObject>();
	EAUserManager userManager = (EAUserManager) securityCenterManager.getUserManager();
	EARoleManager roleManager = (EARoleManager) securityCenterManager.getRoleManager();
	allUsers.addAll(userManager.getAllUsers());

	Set<String> roles = assoc.userRoleMap.keySet();
	for (String name : roles)
	{
	    boolean isDeleted = roleManager.isRoleDeleted(name);
	    List<IRepoObject> userList = assoc.userRoleMap.get(name);
	    if (userList != null)
	    {
		for (IRepoObject roleUser : userList)
		{
		    if (roleUser == user)
			if (!isDeleted)
			    return false;
		}
	    }
	}
	
	return true;
    }
    

    /**
     * Collects every user listed under any non-deleted role of the workspace; the set removes
     * users who appear under several roles.
     */
    public Set<IRepoObject> getTakenUsers(Integer workspaceID)
    {

	UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);
	
	Set<IRepoObject> takenUsers = new HashSet<IRepoObject>();
	EARoleManager roleManager = (EARoleManager) securityCenterManager.getRoleManager();
	Set<String> roles = assoc.userRoleMap.keySet();
	for (String name : roles)
	{
	    boolean isDeleted = roleManager.isRoleDeleted(name);
	    List<IRepoObject> userList = assoc.userRoleMap.get(name);
	    if (userList != null)
	    {
		for (IRepoObject roleUser : userList)
		{
		    if (!isDeleted)
			takenUsers.add(roleUser);
		}
	    }
	}
	
	return takenUsers;
	    
    }

    
    /**
     * Starts from getAllUsers and removes anyone listed under any role, deleted or not, unlike
     * getTakenUsers. List.remove drops one occurrence for each listing.
     */
    public List<IRepoObject> getAvailableUsers(Integer workspaceID)
    {
	UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);
	
	List<IRepoObject> availableUsers = getAllUsers(workspaceID);
	
	Set<String> roles = assoc.userRoleMap.keySet();
	for (String name : roles)
	{
	    List<IRepoObject> userList = assoc.userRoleMap.get(name);
	    if (userList != null)
	    {
		for (IRepoObject roleUser : userList)
		{
		    availableUsers.remove(roleUser);
		}
	    }
	}
	
	return availableUsers;
    }
    
    /**
     * For a non-zero workspace id the user named "Admin" is left out; for id 0 all users are
     * returned. Either way the result is a new list that the caller may change.
     */
    public List<IRepoObject> getAllUsers(Integer workspaceID)
    {
	List<IRepoObject> allUsers = new ArrayList<IRepoObject>();
	EAUserManager userManager = (EAUserManager) securityCenterManager.getUserManager();
	if (!workspaceID.equals(0))
	{
	    // Add all non-admin users to work space
	    for (IRepoObject user : userManager.getAllUsers())
	    {
		String name = userManager.getUserName(user);
		if (name.equals("Admin"))
		    continue;
		allUsers.add(user);
	    }
	    
	    return allUsers;
	}

	
	allUsers.addAll(userManager.getAllUsers());
	return allUsers;
    }
    

    
    /**
     * Filters on each user's "User Status", so users marked "Deleted" stay in the map but are
     * hidden. A role with no list yields an immutable empty list.
     */
    public List<IRepoObject> getUsersForRole(Integer workspaceID, String roleName)
    {
	UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);
	
	List<IRepoObject> userList = assoc.userRoleMap.get(roleName);
	if (userList != null)
	{
	    List<IRepoObject> returnList = new ArrayList<IRepoObject>();
	    for (IRepoObject repoObject : userList)
	    {
		String status = (String) EARepoOpUtility.getProperty(repoObject, "User Status");
		if (status.equals("Deleted"))
		    continue;
		returnList.add(repoObject);
	    }
	    return returnList;
	}
	return Collections.emptyList();
    }
    
    /**
     * Appends the users to the role's list, then for each user either restores a matching
     * association or creates one with status "Added". It ends by refreshing the trees without
     * changing their input and by enabling Apply.
     */
    public void addUsersToRole(Integer workspaceID, String roleName, List<IRepoObject> users)
    {
	UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);	
	List<IRepoObject> userList = assoc.userRoleMap.get(roleName);
	if (userList == null)
	{
	    userList = new ArrayList<IRepoObject>();
	    assoc.userRoleMap.put(roleName, userList);
	}
	userList.addAll(users);
	
	for (IRepoObject user : users)
	{
	    String userName = getUserManager().getUserName(user);
	    
	    // The category comes from currentObject, so the selected tree node decides whether a
	    // repository-level or workspace-level association is looked up and created.
	    IRepoObject objPrivAssoc = getObjPrivAssoc(workspaceID, roleName, user);	
	    if (objPrivAssoc == null)
	    {
		IRepoObject newObjPrivAssoc = IRepoObjectManager.INSTANCE.createObject("Role Object Association");
		int objCatId = currentObject.objectCategoryID;
		EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object Category Id", objCatId);
		EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object Role Name", roleName);
		EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object User Name", userName);
		EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object Status", "Added");
		
		// Only workspace associations carry the control object id, GUID and workspace id, copied
		// from objectMap's entry. For example, adding user A to "Editor" while workspace 5 is
		// selected gives category 13, workspace 5 and status "Added".
		if (objCatId == WORKSPACE_CATEGORY)
		{
		    IRepoObject object = objectMap.get(workspaceID);
		    int ctlObjectId = (Integer) EARepoOpUtility.getProperty(object, "Role Object Ctl Object Id");
		    String objectGUID = (String) EARepoOpUtility.getProperty(object, "Role Object Object GUID");
		    EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object Ctl Object Id", ctlObjectId);
		    EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object Object GUID", objectGUID);
		    EARepoOpUtility.setProperty(newObjPrivAssoc, "Role Object EA Workspace Id", workspaceID);
		}
		newObjPrivAssocSet.add(newObjPrivAssoc);
		allObjPrivAssocSet.add(newObjPrivAssoc);
	    }
	    else
	    {
		// A found association is taken out of the pending deletions and put back in the current
		// set, and it is queued as new only if it was never saved.
		deletedObjPrivAssocSet.remove(objPrivAssoc);
		
		allObjPrivAssocSet.add(objPrivAssoc);
		if (originalObjPrivAssocSet.contains(objPrivAssoc)) {
		    newObjPrivAssocSet.remove(objPrivAssoc);
		}
		else {
		    newObjPrivAssocSet.add(objPrivAssoc);
		}
		
		
	    }
	}
	
	refreshUI(false);
	securityCenterManager.enableApply(true);
    }
    
    
    /**
     * Scans allObjPrivAssocSet for an association with the same role name and user name. At
     * repository level the workspace id is not compared; at workspace level it must equal
     * workspaceID. Returns null when nothing matches, which includes a null roleName.
     */
    public IRepoObject getObjPrivAssoc(Integer workspaceID, String roleName, IRepoObject user)
    {
	
	int objectCategoryId = currentObject.objectCategoryID;
	String userName = getUserManager().getUserName(user);
	
	for (IRepoObject repoObject : allObjPrivAssocSet)
	{
	    Integer assocCategoryId = (Integer) EARepoOpUtility.getProperty(repoObject, "Role Object Category Id");
	    Integer assocWorkspaceId = (Integer) EARepoOpUtility.getProperty(repoObject, "Role Object EA Workspace Id");
	    String assocRoleName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Role Name");
	    String assocUserName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object User Name");
	    
	    // The int and Integer operands are unboxed here, so == compares values.
	    if (objectCategoryId == REPOSITORY_CATEGORY && assocCategoryId == objectCategoryId)
	    {
		if (assocRoleName.equals(roleName) && userName.equals(assocUserName))
		{
		    return repoObject;
		}
	    }
	    else if (objectCategoryId == WORKSPACE_CATEGORY && assocCategoryId.equals(objectCategoryId))
	    {
		if (assocWorkspaceId.equals(workspaceID))
		{
		    if (assocRoleName.equals(roleName) && userName.equals(assocUserName))
		    {
			return repoObject;
		    }
		}
	    }
	}
	
	return null;
    }
    

    
    /**
     * Takes the users out of every role list of the workspace, then turns each removal into a
     * change: a saved association is marked "Deleted" and queued, while an unsaved one is just
     * dropped.
     */
    public void removeUsersFromRoles(Integer workspaceID, List<IRepoObject> users)
    {
	UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);
	
	Set<String> roles = assoc.userRoleMap.keySet();
	Map<IRepoObject, String> userRoleMap = new HashMap<IRepoObject, String>();
	for (String roleName : roles)
	{
	    List<IRepoObject> userList = assoc.userRoleMap.get(roleName);
	    for (IRepoObject removeUser : users)
	    {
		if (userList.remove(removeUser)) {
		    // A user found under several roles keeps only the last role name seen in the map's
		    // iteration order, so only that role's association is looked up below.
		    userRoleMap.put(removeUser, roleName);
		}
	    }
	}
	
	
	for (IRepoObject user : users)
	{
	    String roleName = userRoleMap.get(user);
	    // A user found in no role gives a null role name, which matches no association, so nothing
	    // changes for that user.
	    IRepoObject objPrivAssoc = getObjPrivAssoc(workspaceID, roleName, user);
	    if (objPrivAssoc != null) {
		
		if (originalObjPrivAssocSet.contains(objPrivAssoc)) {
		    EARepoOpUtility.setProperty(objPrivAssoc, "Role Object Status", "Deleted");
		    deletedObjPrivAssocSet.add(objPrivAssoc);
		}
		newObjPrivAssocSet.remove(objPrivAssoc);
		allObjPrivAssocSet.remove(objPrivAssoc);
	    }
	}
	
	refreshUI(false);
	securityCenterManager.enableApply(true);
    }
    
    
    /** Loads the security information from the results of the given operation
     */
    public void init(IRepoOperation securityInfo)
    {
	// Keeps only associations of repository or workspace category and records each as saved. It
	// resolves each user by name and lists that user under its role for its workspace id, and
	// makes a workspace node for the first association carrying each non-empty name.
	EAUserManager userManager = (EAUserManager) securityCenterManager.getUserManager();
	
	// This list contains all the user role privilege information for all the eaworkspaces
	List<IRepoObject> resultsList = securityInfo.getResults();
	
	for (IRepoObject repoObject : resultsList)
	{
	    if (repoObject.getDefinition().getName().equals("Role Object Association"))
	    { 
		Integer categoryID = (Integer) EARepoOpUtility.getProperty(repoObject, "Role Object Category Id");
		if (!categoryID.equals(REPOSITORY_CATEGORY) && !categoryID.equals(WORKSPACE_CATEGORY))
		    continue;
		
		allObjPrivAssocSet.add(repoObject);
		originalObjPrivAssocSet.add(repoObject);
		
		// Get the ID of the eaworkspace
		Integer workspaceID = (Integer) EARepoOpUtility.getProperty(repoObject, "Role Object EA Workspace Id");
		
		// Create a UserRoleAssoc for this workspace if one doesn't already exist
		UserRoleAssoc assoc = workspaceRoleMap.get(workspaceID);
		if (assoc == null)
		{
		    assoc = new UserRoleAssoc(workspaceID);
		    workspaceRoleMap.put(workspaceID, assoc);
		}
		
		// Add the user to the role list
		String role = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Role Name");
		List<IRepoObject> userList = assoc.userRoleMap.get(role);
		if (userList == null)
		{
		    userList = new ArrayList<IRepoObject>();
		    assoc.userRoleMap.put(role, userList);
		}
		
		String userName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object User Name");
		// The list holds the object the user manager returns for this name, so the identity checks
		// in isUserAvailable compare against these objects.
		IRepoObject user = userManager.getUserFromName(userName);
		userList.add(user);
		
		// Add the workspace to the object container
		String workspaceName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Name");
		if ( ( workspaceName != null) && (workspaceName.length() >0)) {
		    // Workspace nodes are matched by display name, so a second workspace id with the same
		    // name gets no node and no objectMap entry.
		    ObjectAssoc workspaceNode = rootObject.getChildFromName(workspaceName);
		    if (workspaceNode == null) 
		    {
			workspaceNode = new ObjectAssoc(workspaceID, WORKSPACE_CATEGORY, repoObject, rootObject);
			rootObject.children.add(workspaceNode);
			objectMap.put(workspaceID, repoObject);
		    }
		    
		}
	    }
	}
	
    }
    
    /**
     * Each provider accessor builds a new instance bound to this manager on every call.
     */
    @Override
    public ITreeContentProvider getObjectContentProvider()
    {
	return new RepoObjectContentProvider(this);
    }
    
    @Override
    public ILabelProvider getObjectLabelProvider()
    {
	return new RepoObjectLabelProvider(this);
    }
    
    @Override
    public ITreeContentProvider getAvailableRolesContentProvider()
    {
	return new AvailableRolesContentProvider(this);
    }
    
    @Override
    public ILabelProvider getAvailableRolesLabelProvider()
    {
	return new AvailableRolesLabelProvider(this);
    }
    
    @Override
    public ITreeContentProvider getAvailableUsersContentProvider()
    {
	return new AvailableUsersContentProvider(this);
    }
    
    @Override
    public ILabelProvider getAvailableUsersLabelProvider()
    {
	return new AvailableUsersLabelProvider(this);
    }
    
    public ObjectAssoc getRootObject()
    {
	return rootObject;
    }
    
    /**
     * Built once and cached, so repeated calls return the same listener.
     */
    public ISelectionChangedListener getObjectSelectionListener()
    {
	if (objectSelectionListener == null)
	{
	    objectSelectionListener = new ISelectionChangedListener() {
		
		public void selectionChanged(SelectionChangedEvent event)
		{
		    ISelection selection = event.getSelection();
		    if (selection instanceof IStructuredSelection)
		    {
			IStructuredSelection sel = (IStructuredSelection) selection;
			// An empty selection yields null. Any non-null element is cast to ObjectAssoc, so the
			// object tree must hold only such nodes.
			currentObject = (ObjectAssoc) sel.getFirstElement();
			
			// Passing true makes the user and role trees take the new node as input before
			// refreshing.
			refreshUI(true);
			securityCenterManager.getDialog().getRepoSecurityPage().getRolesTree().expandAll();
			
		    }
		}
	    };
	}
	
	return objectSelectionListener;
    }
    
    
    public void initDialog()
    {
	// Selects the repository root first, so edits have a category before the user picks a node.
	currentObject = rootObject;
	RepoSecurityPage securityPage = securityCenterManager.getDialog().getRepoSecurityPage();
	securityPage.getObjectTree().setSorter(new RepoObjectSorter());
	securityPage.getRolesTree().setSorter(new AvailableRolesSorter());
	securityPage.getUsersTree().setSorter(new UserContentSorter());
	
	securityPage.getObjectTree().setInput("Root");
	
	// The root object contains the list of all the workspaces as well as the repository concept
	// which the user can select in order to add a user to the repository (not workspace) level.
	securityPage.getUsersTree().setInput(rootObject);
	securityPage.getRolesTree().setInput(rootObject);
	securityPage.getRolesTree().expandAll();
    }
    
    public ObjectAssoc getCurrentObject()
    {
	return currentObject;
    }

    
    /**
     * With resetRoot false this only refreshes, keeping the trees' current input and expansion;
     * the edit methods use that form after changing the maps.
     */
    protected void refreshUI(boolean resetRoot)
    {
	RepoSecurityPage securityPage = securityCenterManager.getDialog().getRepoSecurityPage();
	if (resetRoot) {
	    securityPage.getUsersTree().setInput(currentObject);
	    securityPage.getRolesTree().setInput(currentObject);
	    securityPage.getUsersTree().expandAll();
	    securityPage.getRolesTree().expandAll();
	}
	securityPage.getUsersTree().refresh();
	securityPage.getRolesTree().refresh();
    }
    
    
    public void clearSelectionInUserTree()
    {
	securityCenterManager.getDialog().getRepoSecurityPage().getUsersTree().setSelection(null);
    }

    
    public void setSelectionInRoleTree(IRepoObject parent, List<IRepoObject> repoObjects)
    {
	// An empty list leaves the current selection untouched.
	if (repoObjects.size() > 0)
	{
	    ISelection selection = new StructuredSelection(repoObjects);
	    securityCenterManager.getDialog().getRepoSecurityPage().getRolesTree().setSelection(selection);
	    securityCenterManager.getDialog().getRepoSecurityPage().getRolesTree().setExpandedState(parent, true);
	}
    }
    

    public void clearSelectionInRoleTree()
    {
	securityCenterManager.getDialog().getRepoSecurityPage().getRolesTree().setSelection(null);
    }

    
    public void setSelectionInUserTree(List<IRepoObject> repoObjects)
    {
	if (repoObjects.size() > 0)
	{
	    ISelection selection = new StructuredSelection(repoObjects);
	    securityCenterManager.getDialog().getRepoSecurityPage().getUsersTree().setSelection(selection);
	}
    }

    
    /**
     * Adds straight into the list returned by getInput, so the operation receives the changes only
     * through that list.
     */
    protected void addChangesForSet(Set<IRepoObject> set, EAModifySecurityOperation operation)
    {
	List<IRepoObject> inputList = operation.getInput();
	for (IRepoObject repoObject : set)
	{
	    inputList.add(repoObject);
	}
    }
    
    /**
     * New associations are appended before deletions; the order within each set follows HashSet
     * iteration.
     */
    protected void addChanges(EAModifySecurityOperation operation)
    {
	addChangesForSet(newObjPrivAssocSet, operation);
	addChangesForSet(deletedObjPrivAssocSet, operation);
    }
    

    public void commitChanges()
    {
	// Every current association becomes saved, so a later removal of it is sent as a deletion.
	// Deleted associations are not in this set and keep their status.
	for (IRepoObject repoObject : allObjPrivAssocSet)
	{
	    String status = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Status");
	    // Added or modified associations become active once they are saved
	    if (status.equals("Modified") || status.equals("Added"))
		EARepoOpUtility.setProperty(repoObject, "Role Object Status", "Active");

	    originalObjPrivAssocSet.add(repoObject);
	}
	
	// Clearing after the loop leaves nothing pending, so addChanges sends nothing until the next
	// edit.
	newObjPrivAssocSet.clear();
	deletedObjPrivAssocSet.clear();
	
    }

    /**
     * Drops a role deleted before it was first sent, with the users assigned to it.
     */
    public void removeNewRole(String roleName)
    {
	// Removes the role's user lists in every workspace, then drops pending new associations with
	// that role name; saved associations are left as they are.
	for (UserRoleAssoc assoc : workspaceRoleMap.values())
	    assoc.userRoleMap.remove(roleName);
	// Iterates over a copy because entries are removed from the set inside the loop.
	for (IRepoObject repoObject : new ArrayList<IRepoObject>(newObjPrivAssocSet))
	{
	    if (roleName.equals(EARepoOpUtility.getProperty(repoObject, "Role Object Role Name")))
	    {
		newObjPrivAssocSet.remove(repoObject);
		allObjPrivAssocSet.remove(repoObject);
	    }
	}
    }

    public EAUserManager getUserManager()
    {
	return (EAUserManager) securityCenterManager.getUserManager();
    }
    
    /**
     * Moves the users from the old role key to the new one in every workspace, appending to a list
     * that already exists. For example, Editor→[A] and Writer→[B], with Editor renamed to Writer,
     * give Writer→[B, A]. It then rewrites the role name on every current association.
     */
    public void updateRoleNames(String oldRoleName, String newRoleName)
    {
	Collection<UserRoleAssoc> values = workspaceRoleMap.values();
	Iterator<UserRoleAssoc> iter = values.iterator();
	while (iter.hasNext())
	{
	    UserRoleAssoc assoc = iter.next();
	    Set<String> roleSet = assoc.userRoleMap.keySet();
	    // Iterate over a copy since the map is modified inside the loop
	    for (String roleName : new ArrayList<String>(roleSet))
	    {
		List<IRepoObject> users = assoc.userRoleMap.get(roleName);
		if (roleName.equals(oldRoleName))
		{
		    List<IRepoObject> newUsers = assoc.userRoleMap.get(newRoleName);
		    if (newUsers == null)
		    {
			newUsers = new ArrayList<IRepoObject>();
			assoc.userRoleMap.put(newRoleName, newUsers);
		    }
		    
		    newUsers.addAll(users);
		    assoc.userRoleMap.remove(oldRoleName);
		}
		    
	    }
	}
	
	for (IRepoObject repoObject : allObjPrivAssocSet)
	{
	    String assocRoleName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object Role Name");
	    if (assocRoleName.equals(oldRoleName))
	    {
		EARepoOpUtility.setProperty(repoObject, "Role Object Role Name", newRoleName);
	    }
	}
	
    }

    
    /**
     * Only association properties change; the role lists hold user objects rather than names, so
     * they need no update.
     */
    public void updateUserNames(String oldUserName, String newUserName)
    {
	for (IRepoObject repoObject : allObjPrivAssocSet)
	{
	    String assocUserName = (String) EARepoOpUtility.getProperty(repoObject, "Role Object User Name");
	    if (assocUserName.equals(oldUserName))
	    {
		EARepoOpUtility.setProperty(repoObject, "Role Object User Name", newUserName);
	    }
	}
    }

    
    public SecurityCenterDialog getDialog()
    {
	return securityCenterManager.getDialog();
    }

    
    public boolean isReadOnly()
    {
	return securityCenterManager.isReadOnly();
    }
    

    /**
     * Each call creates a fresh listener bound to the page's users tree; the role variants below
     * do the same for the roles tree.
     */
    @Override
    public DragSourceListener getAvailableUsersDragListener()
    {
	RepoSecurityPage securityPage = securityCenterManager.getDialog().getRepoSecurityPage();
	return new UserTreeDragListener(this, securityPage.getUsersTree());
    }
    
    @Override
    public ViewerDropAdapter getAvailableUsersDropListener()
    {
	RepoSecurityPage securityPage = securityCenterManager.getDialog().getRepoSecurityPage();
	return new UserTreeDropListener(this, securityPage.getUsersTree());
    }
    
    @Override
    public DragSourceListener getAvailableRolesDragListener()
    {
	RepoSecurityPage securityPage = securityCenterManager.getDialog().getRepoSecurityPage();
	return new RoleTreeDragListener(this, securityPage.getRolesTree());
    }
    
    @Override
    public ViewerDropAdapter getAvailableRolesDropListener()
    {
	RepoSecurityPage securityPage = securityCenterManager.getDialog().getRepoSecurityPage();
	return new RoleTreeDropListener(this, securityPage.getRolesTree());
    }

}
