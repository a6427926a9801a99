/*
 * Builds the Repository Security tab of SecurityCenterDialog: a three-column grid with a heading
 * row and, beneath it, trees for repository objects, available users and available roles. Every
 * provider and listener comes from the dialog's current security manager, so the dialog's
 * ISecurityCenterManager must be set before createControl runs. The users and roles trees accept
 * move-only drags of a local selection. The security manager's initDialog is called last, after
 * all three viewers are wired, so it can reach them through the getters.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class RepoSecurityPage 
{	
	private TabItem tab;
	
	private SecurityCenterDialog parent;
	
	private TreeViewer objectTree;
	
	private TreeViewer usersTree;
	
	private TreeViewer rolesTree;
	
	/**
	 * The ampersand marks the following letter as the tab's keyboard mnemonic in SWT.
	 */
	protected static final String mTabName = "Repository &Security";

	
	public RepoSecurityPage(SecurityCenterDialog parent) 
	{
		this.parent = parent;
	}
	
	protected SecurityCenterDialog getParent()
	{
		return parent;
	}
	
	public void createControl(TabFolder tabFolder)
	{		
		tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(mTabName);		
		
		Composite tabPage = new Composite(tabFolder, SWT.NONE);
		tab.setControl(tabPage);	
		
		// Three columns, filled row by row: the three labels below take the first row and the
		// three trees the second, so creation order decides which heading sits over which tree.
		GridLayout tabLayout = new GridLayout(3, false);
		tabLayout.verticalSpacing = 0;
		tabLayout.marginBottom = 10;
		tabLayout.marginTop = 10;
		tabLayout.marginLeft = 10;
		tabLayout.marginRight = 10;
		tabPage.setLayout(tabLayout);
				
		Label objectLabel = new Label(tabPage, SWT.NONE);
		objectLabel.setText("Repository Object");
		GridData objectLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);		
		objectLabel.setLayoutData(objectLabelData);
			
		Label availableUsersLabel = new Label(tabPage, SWT.NONE);
		availableUsersLabel.setText("Available Users");
		GridData availableUserLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);		
		availableUsersLabel.setLayoutData(availableUserLabelData);
		
		Label availableRolesLabel = new Label(tabPage, SWT.NONE);
		availableRolesLabel.setText("Available Roles");
		GridData availableRolesLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);		
		availableRolesLabel.setLayoutData(availableRolesLabelData);
		
		// Created without SWT.MULTI, so only one repository object can be selected at a time,
		// unlike the users and roles trees.
		objectTree = new TreeViewer(tabPage, SWT.BORDER);
		GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeDataGrid.widthHint = 175;
		objectTree.getControl().setLayoutData(treeDataGrid);		
		
		objectTree.setContentProvider(getParent().getSecurityCenterManager().getSecurityManager().getObjectContentProvider());
		objectTree.setLabelProvider(getParent().getSecurityCenterManager().getSecurityManager().getObjectLabelProvider());
		objectTree.addSelectionChangedListener(getParent().getSecurityCenterManager().getSecurityManager().getObjectSelectionListener());	
		
		usersTree = new TreeViewer(tabPage, SWT.BORDER | SWT.MULTI);
		// A fresh GridData for each tree, since SWT layout data must not be shared between
		// controls; the variable is reused, the object is not.
		treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeDataGrid.widthHint = 175;
		usersTree.getControl().setLayoutData(treeDataGrid);
		
		usersTree.setContentProvider(getParent().getSecurityCenterManager().getSecurityManager().getAvailableUsersContentProvider());
		usersTree.setLabelProvider(getParent().getSecurityCenterManager().getSecurityManager().getAvailableUsersLabelProvider());
		
		rolesTree = new TreeViewer(tabPage, SWT.BORDER | SWT.MULTI);
		treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeDataGrid.widthHint = 175;
		rolesTree.getControl().setLayoutData(treeDataGrid);
		
		rolesTree.setContentProvider(getParent().getSecurityCenterManager().getSecurityManager().getAvailableRolesContentProvider());
		rolesTree.setLabelProvider(getParent().getSecurityCenterManager().getSecurityManager().getAvailableRolesLabelProvider());
		
		// Move is the only operation offered, and LocalSelectionTransfer carries the viewer's
		// selection within this application rather than serialised data.
		int ops = DND.DROP_MOVE;
	    Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer()};
	    
	    this.getUsersTree().addDragSupport(ops, transfers, getParent().getSecurityCenterManager().getSecurityManager().getAvailableUsersDragListener());
	    this.getUsersTree().addDropSupport(ops, transfers, getParent().getSecurityCenterManager().getSecurityManager().getAvailableUsersDropListener());
	    
	    this.getRolesTree().addDragSupport(ops, transfers, getParent().getSecurityCenterManager().getSecurityManager().getAvailableRolesDragListener());
	    this.getRolesTree().addDropSupport(ops, transfers, getParent().getSecurityCenterManager().getSecurityManager().getAvailableRolesDropListener());
	    
	    // Runs after the trees have providers and drag support, because getObjectTree,
	    // getUsersTree and getRolesTree return null until createControl has assigned them.
	    getParent().getSecurityCenterManager().getSecurityManager().initDialog();
	}
	
	public TreeViewer getObjectTree()
	{
		return objectTree;
	}
	
	public TreeViewer getUsersTree()
	{
		return usersTree;
	}
	
	public TreeViewer getRolesTree()
	{
		return rolesTree;
	}
}
