/*
 * Builds the Manage Roles tab. A top row holds a read-only role combo and New, Delete and Rename
 * buttons. Below it, a role description box sits beside a details group with a single-select
 * object-type table, a checkbox permission tree, and Select All and Unselect All buttons. Each
 * widget gets its provider or listener from the dialog's current role manager as it is created, so
 * that manager must be set first. The role manager's initDialog runs last, and the getters hand
 * the widgets out, each returning null until createControl has run.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class RoleManagementPage 
{
	private TabItem tab;
	
	private Table typeTable;
	
	private TableViewer typeTableViewer;
	
	private CheckboxTreeViewer permissionTree;
	
	private SecurityCenterDialog parent;
	
	private Group descriptionGroup;
	
	private Group detailsGroup;

	private Text descriptionText;
	
	private Button newRole;
	
	private Button deleteRole;
	
	private Button renameRole;
	
	private Combo roleCombo;
	
	private Button selectAll;
	
	private Button unselectAll;
	
	/**
	 * The ampersand marks the mnemonic letter of the tab.
	 */
	protected static final String mTabName = "Manage &Roles";
	
	public RoleManagementPage(SecurityCenterDialog parent)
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
		
		// One column stacks the top section above the bottom section.
		GridLayout tabLayout = new GridLayout(1, false);
		tabLayout.verticalSpacing = 0;
		tabLayout.marginBottom = 10;
		tabLayout.marginTop = 10;
		tabLayout.marginLeft = 10;
		tabLayout.marginRight = 10;
		tabPage.setLayout(tabLayout);
		
		Composite topSection = new Composite(tabPage, SWT.NONE);
		// Four columns keep the combo and the three role buttons on a single row.
		GridLayout topLayout = new GridLayout(4, false);
		topLayout.horizontalSpacing = 10;
		topSection.setLayout(topLayout);
		
		// Read-only, so the user can only pick one of the listed roles, and the combo selection
		// listener is told of each change of choice.
		roleCombo = new Combo(topSection, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData comboData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		comboData.widthHint = 160;
		roleCombo.setLayoutData(comboData);
		roleCombo.addSelectionListener(getParent().getSecurityCenterManager().getRoleManager().getRoleComboBoxListener());
		
		newRole = new Button(topSection,  SWT.PUSH);
		newRole.setText("New");
		newRole.addSelectionListener(getParent().getSecurityCenterManager().getRoleManager().getNewListener());
		
		deleteRole = new Button(topSection,  SWT.PUSH);
		deleteRole.setText("Delete");
		deleteRole.addSelectionListener(getParent().getSecurityCenterManager().getRoleManager().getDeleteListener());
		
		renameRole = new Button(topSection,  SWT.PUSH);
		renameRole.setText("Rename");
		renameRole.addSelectionListener(getParent().getSecurityCenterManager().getRoleManager().getRenameListener());
		
		Composite bottomSection = new Composite(tabPage, SWT.NONE);
		// Two columns put the description group and the details group side by side.
		GridLayout bottomLayout = new GridLayout(2, false);
		bottomLayout.horizontalSpacing = 10;
		bottomSection.setLayout(bottomLayout);
		
		descriptionGroup = new Group(bottomSection, SWT.NONE);
		GridLayout descriptionLayout = new GridLayout(1, false);		
		descriptionGroup.setLayout(descriptionLayout);
		descriptionGroup.setText("Role Description");
		descriptionGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		
		// Multi-line, wrapping and vertically scrollable; the role manager learns of edits through
		// a key listener, which fires on key presses and releases in this field.
		descriptionText = new Text(descriptionGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = 150;
		descriptionText.setLayoutData(gridData);
		descriptionText.addKeyListener(getParent().getSecurityCenterManager().getRoleManager().getDescriptionListener());		
		
		detailsGroup = new Group(bottomSection, SWT.NONE);
		// Two columns give three rows: the two headings, then the type table beside the permission
		// tree, then an empty cell beside the Select All and Unselect All buttons.
		GridLayout detailsLayout = new GridLayout(2, false);
		detailsLayout.horizontalSpacing = 25;
		detailsGroup.setLayout(detailsLayout);
		detailsGroup.setText("Role Permission Details");
		detailsGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		
		Label typeLabel = new Label(detailsGroup, SWT.NONE);
		typeLabel.setText("Repository Object Type");
		GridData typeLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);		
		typeLabel.setLayoutData(typeLabelData);
		
		Label permissionLabel = new Label(detailsGroup, SWT.NONE);
		permissionLabel.setText("Repository Object Type Permission");
		GridData permissionLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);		
		permissionLabel.setLayoutData(permissionLabelData);
		
		// SWT.SINGLE allows one object type at a time, and the type selection listener reports it;
		// FULL_SELECTION highlights the whole row.
		typeTable = new Table(detailsGroup, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		typeTable.setLinesVisible(false);
		typeTable.setHeaderVisible(false);
		typeTable.setEnabled(true);

		// A height hint of 100 pixels sets the table's preferred height, while its width comes
		// from the grid fill.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);		
		gd.heightHint = 100;
		typeTable.setLayoutData(gd);
		
		// The only column, so the ITableLabelProvider is asked for text at column index 0 alone;
		// its width is fixed at 100 pixels.
		TableColumn column = new TableColumn(typeTable, SWT.NONE);		
		column.setWidth(100);
		
		typeTableViewer = new TableViewer(typeTable);
		typeTableViewer.setContentProvider(getParent().getSecurityCenterManager().getRoleManager().getObjectTypeContentProvider());
		typeTableViewer.setLabelProvider(getParent().getSecurityCenterManager().getRoleManager().getObjectTypeLabelProvider());
		typeTableViewer.addSelectionChangedListener(getParent().getSecurityCenterManager().getRoleManager().getObjectTypeSelectionListener());
		
		// The checkbox tree reports two separate things: selection changes go to the permission
		// selection listener and checkbox toggles go to the permissions state listener.
		permissionTree = new CheckboxTreeViewer(detailsGroup, SWT.BORDER | SWT.MULTI);
		GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeDataGrid.widthHint = 175;
		permissionTree.getControl().setLayoutData(treeDataGrid);		
		
		permissionTree.setContentProvider(getParent().getSecurityCenterManager().getRoleManager().getPermissionContentProvider());
		permissionTree.setLabelProvider(getParent().getSecurityCenterManager().getRoleManager().getPermissionLabelProvider());
		permissionTree.addSelectionChangedListener(getParent().getSecurityCenterManager().getRoleManager().getPermissionSelectionListener());	
		permissionTree.addCheckStateListener(getParent().getSecurityCenterManager().getRoleManager().getPermissionsStateListener());
	    
		// empty cell keeps the buttons below the permission tree
		Label dummyLabel = new Label(detailsGroup, SWT.NONE);
		dummyLabel.setText("");

		Composite belowTree = new Composite(detailsGroup, SWT.NONE);
		// Two columns keep Select All and Unselect All on one row.
		GridLayout belowTreeLayout = new GridLayout(2, false);
		belowTreeLayout.horizontalSpacing = 20;
		belowTree.setLayout(belowTreeLayout);		

		selectAll = new Button(belowTree,  SWT.PUSH);
		selectAll.setText("Select All");
		selectAll.addSelectionListener(getParent().getSecurityCenterManager().getRoleManager().getSelectAllListener());
		
		unselectAll = new Button(belowTree,  SWT.PUSH);
		unselectAll.setText("Unselect All");
		unselectAll.addSelectionListener(getParent().getSecurityCenterManager().getRoleManager().getUnselectAllListener());

		// Called last, after every widget exists and has its listeners, because the getters below
		// return null until this method has assigned them.
		getParent().getSecurityCenterManager().getRoleManager().initDialog();
	}
	
	public Combo getRoleCombo()
	{
		return roleCombo;
	}
	
	public Text getDescriptionText()
	{
		return descriptionText;
	}
	
	public TableViewer getTypeTableViewer()
	{		
		return typeTableViewer;		
	}
	
	public CheckboxTreeViewer getPermissionTree()
	{
		return permissionTree;
	}
	
	public Button getNewRoleButton()
	{
		return newRole;
	}
	
	public Button getDeleteRoleButton()
	{
		return deleteRole;
	}
	
	public Button getRenameRoleButton()
	{
		return renameRole;
	}
	
	public Button getSelectAllButton()
	{
		return selectAll;
	}
	
	public Button getUnselectAllButton()
	{
		return unselectAll;
	}	
}
