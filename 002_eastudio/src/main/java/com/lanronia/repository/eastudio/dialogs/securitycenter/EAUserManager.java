/*
 * Keeps an in-memory model of the repository's users for the security center's user page and
 * records pending edits until they are applied. init loads the "User" objects from an operation's
 * results. The New, Edit, Delete, Deactivate and Reactivate listeners open a dialog or a
 * confirmation, then change a user's "User Status" and other properties and move the user between
 * the pending-change sets. Each of those handlers then refreshes the table and buttons and enables
 * Apply. addChanges copies the pending sets into a modify-security operation's input, and
 * commitChanges turns the transient statuses into stored ones and empties the sets. currentUsers
 * holds the table selection, fed by the selection listener, and both the button rules and the
 * handlers read it.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.eastudio.operations.EAModifySecurityOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.ui.dialogs.ModifyUserDialog;
import com.lanronia.repository.ui.dialogs.securitycenter.IUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;

public class EAUserManager implements IUserManager
{
	/**
	 * Every user the table shows, including ones added in this session; deleting drops a user from
	 * here, while deactivating keeps it.
	 */
	private List<IRepoObject> allUsers;
	/**
	 * Users created by handleNewUser since the last commitChanges; edits to them keep status
	 * "Added" and never put them in modifiedUsers.
	 */
	private Set<IRepoObject> newUsers;
	/**
	 * Pending-change sets from here to reactivatedUsers are each copied into the operation input
	 * by addChanges and emptied by commitChanges.
	 */
	private Set<IRepoObject> modifiedUsers;
	private Set<IRepoObject> deletedUsers;
	private Set<IRepoObject> deactivatedUsers;
	private Set<IRepoObject> reactivatedUsers;
	/**
	 * Users not "Removed" at load time, plus new and reactivated ones; deactivation takes a user
	 * out, deletion and commitChanges leave it, and isActiveUser reads it.
	 */
	private Set<IRepoObject> activeUsers;
	private EASecurityCenterManager securityCenterManager;
	
	/**
	 * Users selected in the table, replaced on each structured selection change; the edit path
	 * works on the first one only.
	 */
	private List<IRepoObject> currentUsers;
	/**
	 * Each listener field stays null until its getter first runs, and that getter then returns the
	 * same instance on every later call.
	 */
	private SelectionListener newListener;
	private SelectionListener editListener;
	private SelectionListener deleteListener;
	private SelectionListener deactivateListener;
	private SelectionListener reactivateListener;
	private SelectionListener logOutUserListener;
	private SelectionListener checkInUserListener;
    private ISelectionChangedListener userSelectionListener;

    /**
     * A selection holding a user whose stored name equals this exactly never gets the Delete
     * button enabled.
     */
    public static final String ADMIN = "Admin";
    
	public EAUserManager( EASecurityCenterManager securityCenterManager )
	{
		allUsers = new ArrayList<IRepoObject>();
		newUsers = new HashSet<IRepoObject>();
		modifiedUsers = new HashSet<IRepoObject>();
		deletedUsers = new HashSet<IRepoObject>();
		deactivatedUsers = new HashSet<IRepoObject>();
		reactivatedUsers = new HashSet<IRepoObject>();
		activeUsers = new HashSet<IRepoObject>();
		
		currentUsers = new ArrayList<IRepoObject>();
		newListener = null;
		editListener = null;
		deleteListener = null;
		deactivateListener = null;
		reactivateListener = null;
		logOutUserListener = null;
		checkInUserListener = null;
		userSelectionListener = null;
		
	    this.securityCenterManager = securityCenterManager;
	}
	
	/**
	 * Adds every "User" object in the results to allUsers and those whose status is not "Removed"
	 * to activeUsers; other object types are skipped. Nothing is cleared first, so a second call
	 * appends duplicates.
	 */
	public void init( IRepoOperation operation )
	{
		List<IRepoObject> results = operation.getResults();
		
		for( IRepoObject repoObject : results )
		{
			if( repoObject.getDefinition().getName().equals( "User" ) )
			{
				String status = (String)EARepoOpUtility.getProperty( repoObject, "User Status" );
			
				// status.equals needs a non-null "User Status" on every loaded user.
				if( !status.equals( "Removed" ) )
				{
					activeUsers.add( repoObject );					
				}
				
				allUsers.add( repoObject );
			}
		}
	}
	
	/**
	 * Returns the field itself, so callers see and share later changes.
	 */
	public List<IRepoObject> getAllUsers()
	{
		return allUsers;
	}
	
	public IStructuredContentProvider getUserContentProvider()
	{
		return new UserContentProvider();
	}
	
	public ITableLabelProvider getUserLabelProvider()
	{
		return new UserLabelProvider( this );
	}

	public ViewerSorter getUserContentSorter()
	{
		return new UserContentSorter();
	}
	
	/**
	 * Called after the dialog closes with OK. It encrypts the password, creates a "User" with
	 * status "Added" and both counters at 0, and registers it as new, listed and active.
	 */
	protected void handleNewUser(ModifyUserDialog dialog) 
	{
		String password = dialog.getNewPassword();
		String encryptedPassword = IERRepoService.INSTANCE.encryptPassword( password );

		IRepoObject newUser = IRepoObjectManager.INSTANCE.createObject("User");	

		EARepoOpUtility.setProperty(newUser, "User Name", dialog.getNewName() );
		EARepoOpUtility.setProperty(newUser, "User Password", encryptedPassword );
		EARepoOpUtility.setProperty(newUser, "User Description", dialog.getNewDescription() );
		EARepoOpUtility.setProperty(newUser, "User Status", "Added" );
		EARepoOpUtility.setProperty(newUser, "User Is Logged In", 0 );
		EARepoOpUtility.setProperty(newUser, "User Items Checked Out", 0 );
		
		newUsers.add(newUser);
		allUsers.add(newUser);
		activeUsers.add(newUser);
		
		// The table is refreshed before selectObject so the viewer already holds the new row when
		// it is selected.
		refreshUI();
		
		EASecurityManager securityManager = (EASecurityManager)securityCenterManager.getSecurityManager();
		securityManager.refreshUI( true );
		
		// setSelection with reveal set to true also scrolls the table to the new row.
		this.selectObject( newUser );
		
		securityCenterManager.getDialog().getUserManagementPage().getUserTableViewer().getTable().setFocus();
		securityCenterManager.enableApply(true);
	}
	
	protected void selectObject( IRepoObject repoUser )
	{
	    ISelection selection = new StructuredSelection(repoUser);
	    securityCenterManager.getDialog().getUserManagementPage().getUserTableViewer().setSelection( selection, true );
	}
	
	/**
	 * Works on the first selected user, so the selection must not be empty. The new name goes into
	 * "User New User Name" rather than "User Name"; commitChanges copies it over later. A user
	 * still in newUsers keeps status "Added" and stays out of modifiedUsers.
	 */
	protected void handleModifyUser(ModifyUserDialog dialog) 
	{
		boolean newUser = newUsers.contains(currentUsers.get(0));
		
		// Read before any property changes; "User Name" is not changed here, so this is the stored
		// name. Example: stored "bob", dialog name "robert" gives updateUserNames("bob",
		// "robert").
		String oldName = (String)EARepoOpUtility.getProperty( currentUsers.get(0), "User Name");
		
		EARepoOpUtility.setProperty( currentUsers.get(0), "User New User Name", dialog.getNewName());
		
		String newPassword = dialog.getNewPassword();
		
		// A null or empty password from the dialog keeps the stored encrypted one.
		if( newPassword != null && newPassword.length() > 0 )
		{
			String encryptedPassword = IERRepoService.INSTANCE.encryptPassword(newPassword);
			
			EARepoOpUtility.setProperty( currentUsers.get(0), "User Password", encryptedPassword);
		}
		
		EARepoOpUtility.setProperty( currentUsers.get(0), "User Description", dialog.getNewDescription());

		if( !newUser )
		{
			EARepoOpUtility.setProperty( currentUsers.get(0), "User Status", "Modified" );
		}
		
		EARepoOpUtility.setProperty( currentUsers.get(0), "User Is Logged In", 0 );
		EARepoOpUtility.setProperty( currentUsers.get(0), "User Items Checked Out", 0 );
			
		if( !newUser )
		{
			modifiedUsers.add( currentUsers.get(0) );			
		}
		
		EASecurityManager securityManager = (EASecurityManager)securityCenterManager.getSecurityManager();
		
		// The dialog gives no new name when the name is kept, so the name the user now goes by is
		// taken from the user.
		securityManager.updateUserNames(oldName, getUserName(currentUsers.get(0)));
		securityManager.refreshUI( true );
		
		refreshUI();
		
		securityCenterManager.enableApply(true);
	}
	
	/**
	 * Does nothing if the question is answered No. Otherwise each selected user gets status
	 * "Deactivated", sits only in deactivatedUsers among the change sets, and leaves activeUsers;
	 * commitChanges later writes "Removed".
	 */
	protected void handleDeactivateUser()
	{
		String message = "Once a user is deactivated, she/he will not be able to log in to the Repository Server until she/he is reactivated. " +
			"Do you really want to deactivate the selected user(s)?";
		
		boolean confirm = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Deactivate Warning", message );
		
		if( !confirm )
			return;
		
		for( IRepoObject user : currentUsers )
		{
			EARepoOpUtility.setProperty(user, "User Status", "Deactivated");
			deactivatedUsers.add(user);
			modifiedUsers.remove(user);
			deletedUsers.remove(user);
			newUsers.remove(user);
			reactivatedUsers.remove(user);
			activeUsers.remove(user);
		}
		
		refreshUI();
		
		securityCenterManager.enableApply(true);
	}
	
	/**
	 * Mirror of handleDeactivateUser: each selected user gets status "Reactivated", moves to
	 * reactivatedUsers and back into activeUsers, and commitChanges later writes "Active".
	 */
	protected void handleReactivateUser()
	{
		String message = "Once a user is reactivated, she/he will be able to log in to the Repository Server again. " +
			"Do you really want to reactivate the selected user(s)?";
		
		boolean confirm = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Reactivate Warning", message );
		
		if( !confirm )
			return;
		
		for( IRepoObject user : currentUsers )
		{
			EARepoOpUtility.setProperty(user, "User Status", "Reactivated");
			deactivatedUsers.remove(user);
			modifiedUsers.remove(user);
			deletedUsers.remove(user);
			newUsers.remove(user);
			reactivatedUsers.add(user);
			activeUsers.add(user);
		}
		
		refreshUI();
		
		securityCenterManager.enableApply(true);
	}
	
	/**
	 * Users still in newUsers are just dropped from every set and keep status "Added", so
	 * addChanges never sends them. Others get status "Deleted" and go into deletedUsers. Both
	 * kinds leave allUsers, so the refreshed table no longer shows them; activeUsers is not
	 * changed.
	 */
	protected void handleDeleteUser()
	{
		String message = "Deletion can not be undone. " +
		"Once a user is deleted from the Repository database, he/she will no longer have any access to it. " +
		"Do you really want to delete the selected user(s)?";
		
		boolean confirm = MessageDialog.openQuestion( PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Delete Warning", message );
		
		if( !confirm )
			return;
		
		for( IRepoObject user : currentUsers )
		{
			boolean newUser = newUsers.contains( user );
			
			if( !newUser )
			{
				EARepoOpUtility.setProperty(user, "User Status", "Deleted");				
			}
			
			
			allUsers.remove(user);
			newUsers.remove(user);
			modifiedUsers.remove(user);
			deactivatedUsers.remove(user);
			reactivatedUsers.remove(user);
			
			if( !newUser )
			{
				deletedUsers.add(user);				
			}
		}
		
		refreshUI();
		
		EASecurityManager securityManager = (EASecurityManager)securityCenterManager.getSecurityManager();
		securityManager.refreshUI( true );
		
		securityCenterManager.enableApply(true);
	}

	/**
	 * Opens the user dialog in create mode with the names already taken; Cancel changes nothing.
	 */
	public SelectionListener getNewListener()
	{
		if( newListener == null )
		{
			newListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					ModifyUserDialog dialog = new ModifyUserDialog(PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), true, getDuplicateNameSet() );

					if (dialog.open() == Window.OK) 
					{
						handleNewUser(dialog);
					}
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return newListener;
	}
	
	/**
	 * Prefills the dialog with the first selected user's stored name and description, not a
	 * pending rename, and applies the result only on OK.
	 */
	public SelectionListener getEditListener()
	{
		if( editListener == null )
		{
			editListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					if( currentUsers.get( 0 ) != null )
					{
						String oldName = (String)EARepoOpUtility.getProperty( currentUsers.get( 0 ), "User Name");
						String oldDescription = (String)EARepoOpUtility.getProperty( currentUsers.get( 0 ), "User Description");

						ModifyUserDialog dialog = new ModifyUserDialog(PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), false, getDuplicateNameSet() );
				
						dialog.setOldName(oldName);
						dialog.setOldDescription(oldDescription);

						if (dialog.open() == Window.OK) 
						{
							handleModifyUser(dialog);
						}
					}
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return editListener;
	}
	
	/**
	 * The delete, deactivate and reactivate listeners only forward to their handlers, which ask
	 * for confirmation themselves.
	 */
	public SelectionListener getDeleteListener()
	{
		if( deleteListener == null )
		{
			deleteListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					handleDeleteUser();
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return deleteListener;
	}
	
	public SelectionListener getDeactivateListener()
	{
		if( deactivateListener == null )
		{
			deactivateListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					handleDeactivateUser();
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return deactivateListener;
	}
	
	public SelectionListener getReactivateListener()
	{
		if( reactivateListener == null )
		{
			reactivateListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					handleReactivateUser();
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return reactivateListener;
	}
	
	public SelectionListener getLogOutUserListener()
	{
		if( logOutUserListener == null )
		{
			logOutUserListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return logOutUserListener;
	}
	
	public SelectionListener getCheckInUserListener()
	{
		if( checkInUserListener == null )
		{
			checkInUserListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) 
				{
				}

				public void widgetDefaultSelected(SelectionEvent e) 
				{
				}
			};			
		}
		
		return checkInUserListener;
	}
	
	/**
	 * A non-structured selection is ignored and leaves currentUsers as it was. A structured one
	 * replaces currentUsers, whose elements must all be IRepoObject for the cast to succeed, and
	 * then the buttons are recomputed.
	 */
	public ISelectionChangedListener getUserSelectionListener()
	{
		if( userSelectionListener == null )
		{
			userSelectionListener = new ISelectionChangedListener() 
			{
				public void selectionChanged(SelectionChangedEvent event) 
				{
					ISelection selection = event.getSelection();
					
					if( selection instanceof IStructuredSelection )
					{
						currentUsers.clear();
						
						IStructuredSelection userSelection = (IStructuredSelection)selection;
						
						for( Object object : userSelection.toArray() )
						{
							IRepoObject repoObject = (IRepoObject)object;
							currentUsers.add( repoObject );
						}
						
						refreshButtons();
					}
				}
			};			
		}
		
		return userSelectionListener;
	}

	/**
	 * Appends the set's members to the list returned by getInput, in the set's iteration order.
	 */
	protected void addUsersForSet( Set<IRepoObject> userSet, EAModifySecurityOperation operation )
	{
		List<IRepoObject> inputList = operation.getInput();
		
		for( IRepoObject repoObject : userSet )
		{
			inputList.add( repoObject );
		}
	}
	
	/**
	 * Sends new, modified, deleted, deactivated and reactivated users, in that order; users with
	 * no pending change are not added.
	 */
	protected void addChanges( EAModifySecurityOperation operation )
	{
		addUsersForSet( newUsers, operation );
		addUsersForSet( modifiedUsers, operation );
		addUsersForSet( deletedUsers, operation );
		addUsersForSet( deactivatedUsers, operation );
		addUsersForSet( reactivatedUsers, operation );
	}
	
	/**
	 * "Modified", "Added" and "Reactivated" users become "Active", with any pending rename applied
	 * first. "Deactivated" users are written as "Removed"; every other status is kept. Deleted
	 * users are no longer in allUsers and are not touched.
	 */
	public void commitChanges() 
	{
		for( IRepoObject repoObject : allUsers )
		{
			String status = (String)EARepoOpUtility.getProperty( repoObject, "User Status" );
			
			if( status.equals("Modified") || status.equals("Added") || status.equals("Reactivated") )
			{
				String newName = (String)EARepoOpUtility.getProperty(repoObject, "User New User Name");
				
				if( newName != null && newName.length() > 0 )
				{	
					EARepoOpUtility.setProperty(repoObject, "User Name", newName);
				}
				
				EARepoOpUtility.setProperty(repoObject, "User Status", "Active");
			}
			else if( status.equals("Deactivated") )
			{
				EARepoOpUtility.setProperty(repoObject, "User Status", "Removed");
			}
		}
		
		// Only the change sets are emptied; allUsers and activeUsers keep their contents, and
		// "User New User Name" stays set, which getUserName's equality check handles.
		newUsers.clear();
		modifiedUsers.clear();
		deletedUsers.clear();
		deactivatedUsers.clear();
		reactivatedUsers.clear();
	}
	
	/**
	 * Starts from a baseline where only New is enabled. Read-only mode turns everything off;
	 * otherwise the selection size picks the rules. An empty selection keeps the baseline.
	 */
	protected void refreshButtons()
	{
		Button newButton = securityCenterManager.getDialog().getUserManagementPage().getNewUserButton();
		Button editButton = securityCenterManager.getDialog().getUserManagementPage().getEditUserButton();
		Button deleteButton = securityCenterManager.getDialog().getUserManagementPage().getDeleteUserButton();
		Button deactivateButton = securityCenterManager.getDialog().getUserManagementPage().getDeactivateUserButton();
		Button reactivateButton = securityCenterManager.getDialog().getUserManagementPage().getReactivateUserButton();

		newButton.setEnabled( true );
		editButton.setEnabled( false );
		deleteButton.setEnabled( false );
		deactivateButton.setEnabled( false );
		reactivateButton.setEnabled( false );

		if( securityCenterManager.isReadOnly() )
		{
			newButton.setEnabled( false );
			editButton.setEnabled( false );
			deleteButton.setEnabled( false );
			deactivateButton.setEnabled( false );
			reactivateButton.setEnabled( false );
		}
		// Multi-select
		else if( currentUsers.size() > 1 )
		{
			handleMultipleSelectionRefresh();
		}
		// Single-select
		else if( currentUsers.size() == 1 )
		{
			handleSingleSelectionRefresh();
		}
	}
	
	/**
	 * Enables buttons from the single user's status. For example, an "Active" non-admin user gets
	 * Edit, Delete and Deactivate, while an "Active" "Admin" gets only Edit. Statuses outside the
	 * listed ones, such as "Deleted", leave only New on.
	 */
	private void handleSingleSelectionRefresh()
	{
		if( currentUsers.size() != 1 )
			return;
		
		Button editButton = securityCenterManager.getDialog().getUserManagementPage().getEditUserButton();
		Button deleteButton = securityCenterManager.getDialog().getUserManagementPage().getDeleteUserButton();
		Button deactivateButton = securityCenterManager.getDialog().getUserManagementPage().getDeactivateUserButton();
		Button reactivateButton = securityCenterManager.getDialog().getUserManagementPage().getReactivateUserButton();

		String status = (String)EARepoOpUtility.getProperty( currentUsers.get( 0 ), "User Status" );
		boolean isAdmin = containsAdmin();
		
		if( status.equals("Added") )
		{
			editButton.setEnabled( true );
			
			if( !isAdmin )
			{
				deleteButton.setEnabled( true );
			}
			
			// An "Added" user that is still in newUsers can be edited or deleted but not
			// deactivated.
			if( !newUsers.contains( currentUsers.get( 0 ) ) )
			{
				deactivateButton.setEnabled( true );
			}
		}
		else if( status.equals("Modified") )
		{
			editButton.setEnabled( true );
			
			if( !isAdmin )
			{
				deleteButton.setEnabled( true );
			}
		}
		else if( status.equals("Deactivated") )
		{
			reactivateButton.setEnabled( true );
		}
		else if( status.equals("Reactivated") )
		{
			deactivateButton.setEnabled( true );
		}
		else if( status.equals("Active") || status.equals( "Inactive") )
		{
			editButton.setEnabled( true );
			
			if( !isAdmin )
			{
				deleteButton.setEnabled( true );
				deactivateButton.setEnabled( true );
			}
		}
		else if( status.equals("Removed") )
		{
			editButton.setEnabled( true );
			
			if( !isAdmin )
			{
				deleteButton.setEnabled( true );
			}
			
			reactivateButton.setEnabled( true );
		}
	}
	
	/**
	 * Each rule only switches buttons on, so matches from several rules combine, and an admin
	 * anywhere in the selection blocks every rule. Example: {Deactivated, Removed} enables
	 * Reactivate only; {Active, Removed} matches only the last rule and enables Delete; {Active,
	 * Added new user} enables Delete but not Deactivate.
	 */
	private void handleMultipleSelectionRefresh()
	{
		if( currentUsers.size() <= 1 )
			return;
		
		Button deleteButton = securityCenterManager.getDialog().getUserManagementPage().getDeleteUserButton();
		Button deactivateButton = securityCenterManager.getDialog().getUserManagementPage().getDeactivateUserButton();
		Button reactivateButton = securityCenterManager.getDialog().getUserManagementPage().getReactivateUserButton();
		
		boolean valid = false;
		Set<String> statusSet = new HashSet<String>();
		boolean isAdmin = containsAdmin();
		// As with a single user, users still in newUsers were never stored and cannot be deactivated.
		boolean hasNewUser = !Collections.disjoint( currentUsers, newUsers );
		
		// Reactivate if all are Removed or Deactivated
		statusSet.add( "Deactivated" );
		statusSet.add( "Removed" );
		valid = isAllStatusOf( statusSet );

		if( valid && !isAdmin )
		{
			reactivateButton.setEnabled( true );
		}

		// Permanently delete if all removed
		statusSet = new HashSet<String>();
		statusSet.add( "Removed" );
		valid = isAllStatusOf( statusSet );
		
		if( valid && !isAdmin )
		{
			deleteButton.setEnabled( true );
			reactivateButton.setEnabled( true );
		}
		
		// Deactivate if all are Reactivated, Active, Inactive or Added, and none is new
		statusSet = new HashSet<String>();
		statusSet.add( "Reactivated" );
		statusSet.add( "Active" );
		statusSet.add( "Inactive" );
		statusSet.add( "Added" );
		valid = isAllStatusOf( statusSet );
		
		if( valid && !isAdmin && !hasNewUser )
		{
			deactivateButton.setEnabled( true );
		}
		
		// Delete or deactivate (none new) if All are Added, Active or Inactive
		statusSet = new HashSet<String>();
		statusSet.add( "Active" );
		statusSet.add( "Inactive" );
		statusSet.add( "Added" );
		valid = isAllStatusOf( statusSet );
		
		if( valid && !isAdmin )
		{
			deleteButton.setEnabled( true );
			// Can only agree with the earlier deactivate rule, because that rule also needs
			// hasNewUser to be false.
			deactivateButton.setEnabled( !hasNewUser );
		}
		
		// Delete is also allowed when Modified users are mixed with Added, Active or Inactive
		// ones.
		statusSet = new HashSet<String>();
		statusSet.add( "Active" );
		statusSet.add( "Inactive" );
		statusSet.add( "Added" );
		statusSet.add( "Modified" );
		valid = isAllStatusOf( statusSet );
		
		if( valid && !isAdmin )
		{
			deleteButton.setEnabled( true );
		}
		
		// Delete is also allowed when Removed users are mixed with Added, Active or Inactive ones.
		statusSet = new HashSet<String>();
		statusSet.add( "Active" );
		statusSet.add( "Inactive" );
		statusSet.add( "Removed" );
		statusSet.add( "Added" );
		valid = isAllStatusOf( statusSet );
		
		if( valid && !isAdmin )
		{
			deleteButton.setEnabled( true );
		}
	}
	
	/**
	 * is the admin user in the selected users.
	 * @return true if yes, false if not.
	 */
	private boolean containsAdmin() 
	{
		for (IRepoObject repoObject : this.currentUsers) 
		{
			// Exact, case-sensitive match on the stored name; a pending rename to or from "Admin"
			// is not seen.
			String name = (String)EARepoOpUtility.getProperty( repoObject, "User Name" );
			if( name.equals(ADMIN) )
			{
				return true;
			}
		}
		
		return false;		
	}

	/**
	 * Returns true only if every selected user's status is in statusSet, and true for an empty
	 * selection.
	 */
	private boolean isAllStatusOf( Set<String> statusSet )
	{
		for( IRepoObject repoObject : currentUsers )
		{
			String curStatus = (String)EARepoOpUtility.getProperty( repoObject, "User Status" );
			
			if( !statusSet.contains( curStatus ) )
				return false;
		}
		
		return true;
	}
	
	public void initDialog()
	{
		refreshUI();
	}
	
	/**
	 * Refreshes the table first, then the buttons, which read the statuses the handlers have just
	 * changed.
	 */
	public void refreshUI()
	{
		securityCenterManager.getDialog().getUserManagementPage().getUserTableViewer().refresh();
		refreshButtons();
	}
	
	/**
	 * Collects each listed user's lower-cased name, using a pending rename when one is set.
	 * Example: "Bob" with pending "Rob" adds only "rob". The edited user's own name is in the set,
	 * and deleted users are not.
	 */
	protected Set<String> getDuplicateNameSet()
	{
		Set<String> nameSet = new HashSet<String>();
		
		for( IRepoObject repoObject : allUsers )
		{
			String newName = (String)EARepoOpUtility.getProperty(repoObject, "User New User Name");
			String name = (String)EARepoOpUtility.getProperty(repoObject, "User Name");
			
			if( newName != null && newName.length() > 0 )
			{	
				name = newName;
			}
			
			name = name.toLowerCase();
			nameSet.add( name );
		}
		
		return nameSet;
	}

	public boolean isNewUser(IRepoObject repoObject) {
		if (newUsers.contains(repoObject)) {
			return true;
		}
		return false;
	}
	
	public boolean isActiveUser(IRepoObject repoObject) {
		if (activeUsers.contains(repoObject)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first user whose stored "User Name" equals the name exactly, ignoring pending
	 * renames, or null when none matches.
	 */
	public IRepoObject getUserFromName(String name) {
		for (IRepoObject repoObject : allUsers) {
			String userName = (String)EARepoOpUtility.getProperty(repoObject, "User Name");
			if (userName.equals(name)) {
				return repoObject;
			}
		}
		return null;
	}
	
	/**
	 * Returns the pending rename when it is set and differs from the stored name, else the stored
	 * name. Example: name "bob" with new name "" or "bob" gives "bob"; with "rob" it gives "rob".
	 */
	public String getUserName(IRepoObject user) {
		String name = (String)EARepoOpUtility.getProperty(user, "User Name");
		String newName = (String)EARepoOpUtility.getProperty(user, "User New User Name");
		
		if (newName == null || newName.length()<=0) {
			return name;
		}
		
		if (newName.equals(name)) {
			return name;
		}
		
		return newName;
	}
}
