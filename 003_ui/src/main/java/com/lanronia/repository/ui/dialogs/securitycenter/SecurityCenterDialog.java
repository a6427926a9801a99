/*
 * Shows a TitleAreaDialog whose tab folder holds the repository security, user management and role
 * management pages, in that tab order. The pages pull their providers and listeners from the
 * ISecurityCenterManager while they are built, so setSecurityCenterManager must be called before
 * the dialog is opened. Creation runs createDialogArea, then createButtonBar, which calls the
 * manager's initDialog once the buttons exist; createContents then disables Apply. Pressing Apply
 * calls handleApply and leaves the dialog open, while OK and Cancel keep their inherited handling.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import com.lanronia.repository.core.operation.IRepoOperation;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Main dialog code for Security Center
 */
public class SecurityCenterDialog extends TitleAreaDialog
{
	/**
	 * Identifies the Apply button in createButton, getButton and buttonPressed.
	 */
	private static final int APPLY_ID = 21407;
	/**
	 * Read by createDialogArea, so the setters below change the text only if they are called
	 * before the dialog area is created.
	 */
	private String message = "Use the tabbed interface to create and manage Users, Roles, and the assignments they have to specific objects.";
	private String caption = "Repository Security Center";
	private String title = "Welcome to the Repository Security Center";
	
	private TabFolder tabFolder;
	private UserManagementPage userPage;
	private RepoSecurityPage securityPage;
	private RoleManagementPage rolePage;
	
	private IRepoOperation securityInfo;
	private ISecurityCenterManager securityCenterManager;
	
	public SecurityCenterDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);
		// Runs after super.createContents has built both the dialog area and the button bar, so
		// Apply starts disabled even if the manager's initDialog enabled it.
		getButton(APPLY_ID).setEnabled(false);	// disable apply button initially
		return control;
	}
	
	@Override 
	protected Control createDialogArea( Composite parent )
	{
		final Composite container = (Composite) super.createDialogArea(parent);
		
		Composite controlParent = new Composite(container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		tabFolder = new TabFolder(controlParent, SWT.NONE);
		GridData folderGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(folderGridData);
		
		securityPage = new RepoSecurityPage(this);
		securityPage.createControl(tabFolder);		
		
		userPage = new UserManagementPage(this);
		userPage.createControl(tabFolder);
		
		rolePage = new RoleManagementPage(this);
		rolePage.createControl(tabFolder);
		
		setMessage(message);
		getShell().setText(caption);							
		setTitle(title);			
		
		return container;
	}
	
	@Override 
	protected Control createButtonBar( Composite parent )
	{
		Control control = super.createButtonBar(parent);
		// Placed after super.createButtonBar, so getApplyButton and getOKButton return real
		// buttons when the manager initialises.
		this.securityCenterManager.initDialog();
		return control;
	}
	
	/**
	 * Set the message displayed in the Dialog 
	 * @param message the message to display
	 */
	public void setDialogMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * Set the title displayed on the Dialog
	 * @param title the title to display
	 */
	public void setDialogTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Set the caption displayed on the Dialog's shell
	 * @param caption the caption to display
	 */
	public void setDialogCaption(String caption)
	{
		this.caption = caption;
	}	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Created before the inherited OK and Cancel buttons, so Apply comes first in the button
		// bar; false means it is not the default button.
		createButton(parent, APPLY_ID, "Apply", false);
		super.createButtonsForButtonBar(parent);
	}
	
	public UserManagementPage getUserManagementPage()
	{
		return userPage;
	}
	
	public RepoSecurityPage getRepoSecurityPage()
	{
		return securityPage;
	}
	
	public RoleManagementPage getRoleManagementPage()
	{
		return rolePage;
	}	
	
	public IRepoOperation getSecurityInfo()
	{
		return securityInfo;
	}
	
	public void setSecurityInfo(IRepoOperation securityInfo)
	{
		this.securityInfo = securityInfo;
	}
	
	public ISecurityCenterManager getSecurityCenterManager()
	{
		return this.securityCenterManager;		
	}
	
	public void setSecurityCenterManager(ISecurityCenterManager securityCenterManager)
	{
		this.securityCenterManager = securityCenterManager;
	}
	
	@Override
	protected void buttonPressed(int buttonId)
	{
		// The base Dialog handles OK and Cancel here and does nothing for other IDs, so Apply only
		// calls handleApply and the dialog stays open.
		super.buttonPressed(buttonId);
		if(buttonId == APPLY_ID)			
		{
			this.securityCenterManager.handleApply();	
		}
	}

	public Button getApplyButton()
	{
		return getButton(APPLY_ID);
	}

	public Button getOKButton()
	{
		return getButton(IDialogConstants.OK_ID);
	}
}
