/*
 * Builds the "Manage Users" tab of the security center dialog: a multi-select user table plus a
 * group holding five user buttons. The page holds no user data or behaviour itself; the table's
 * content provider, label provider, sorter, input and selection listener all come from the user
 * manager reached through the parent dialog's security center manager. Each button's selection
 * listener comes from that same manager. Fields stay null until createControl runs, so every
 * getter depends on that call happening first.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class UserManagementPage   {
   private TabItem tab;
   private Table table;
   private TableViewer tableViewer;
   private SecurityCenterDialog parent;
   private Group management;
   private Button newUser;
   private Button editUser;
   private Button deleteUser;
   private Button deactivateUser;
   private Button reactivateUser;
   
   // Static Constant for naming the tab
   protected final static String mTabName = "Manage &Users";
   
   /**
    * Only stores the owning dialog; no widgets exist until createControl is called, and the parent
    * must be able to supply a security center manager with a user manager.
    */
   public UserManagementPage( SecurityCenterDialog parent ) {
      this.parent = parent;      
   }

   // Getters
   protected SecurityCenterDialog getParent() { return parent; }
    /**
     * Returns null until createControl has built the viewer.
     */
    public TableViewer getUserTableViewer() { return tableViewer; }

   /**
    * Creates the tab, the table with its viewer, and the button group, in that order, then hands
    * over to the user manager's initDialog once every widget and listener is in place.
    */
   public void createControl( TabFolder tabFolder ) {
      
      // Creating the Tab
      tab = new TabItem(tabFolder, SWT.NONE);
      // The ampersand in the tab text marks the following letter as the keyboard mnemonic in SWT.
      tab.setText( mTabName );
      
      // Create the tab page
      Composite tabPage = new Composite( tabFolder, SWT.NONE );
      // Without setControl the tab would show an empty area, since the composite is parented to
      // the folder rather than to the tab item.
      tab.setControl( tabPage );  // set the page to be the control for this tab
      
      // Dress up the tab page with the Layout
      GridLayout tabLayout = new GridLayout( 1, false );
      tabLayout.verticalSpacing = 15;
      tabLayout.marginBottom = 10;
      tabLayout.marginTop = 10;
      tabLayout.marginLeft = 10;
      tabLayout.marginRight = 10;
      tabPage.setLayout( tabLayout );
      
      // Create the User Table
      table = new Table( tabPage, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
      table.setLinesVisible(true);
      table.setHeaderVisible(true);
      table.setEnabled(true);
      // The table fills and grabs spare space in both directions; the 165-pixel height hint gives
      // it a preferred size when the dialog is first laid out.
      GridData gd = new GridData( SWT.FILL, SWT.FILL, true, true );
      gd.heightHint = 165;
      table.setLayoutData( gd );

      // The first and last columns get fixed widths of 175 and 275 pixels, while the two yes/no
      // columns are packed to their header text because no rows exist yet.
      TableColumn column = new TableColumn( table, SWT.NONE );
      column.setText( "User" );
      column.setWidth( 175 );
      
      column = new TableColumn( table, SWT.NONE );
      column.setText( "Is Logged In?" );
      column.pack();
      
      column = new TableColumn( table, SWT.NONE );
      column.setText( "Items Checked Out?" );
      column.pack();

      column = new TableColumn( table, SWT.NONE );
      column.setText( "User Description" );
      column.setWidth( 275 );
      
      table.pack();
      
      // Create a Table Viewer for this table 
      tableViewer = new TableViewer( table );
      // Providers and sorter are set before setInput, because setting the input is what makes the
      // viewer ask the content provider for rows.
      tableViewer.setContentProvider( getParent().getSecurityCenterManager().getUserManager().getUserContentProvider() );
      tableViewer.setLabelProvider(getParent().getSecurityCenterManager().getUserManager().getUserLabelProvider());
      tableViewer.setSorter(getParent().getSecurityCenterManager().getUserManager().getUserContentSorter());
      tableViewer.setInput( getParent().getSecurityCenterManager().getUserManager() );
      // Selection changes in the table are reported to the user manager rather than handled on
      // this page.
      tableViewer.addSelectionChangedListener( getParent().getSecurityCenterManager().getUserManager().getUserSelectionListener());

      // User Management
      management = new Group( tabPage, SWT.NONE );
      // Five columns match the five buttons, so they sit side by side in one row with 15 pixels
      // between them.
      GridLayout managementLayout = new GridLayout( 5, false );
      managementLayout.horizontalSpacing = 15;
      management.setLayout( managementLayout );
      management.setText( "User Management" );
      // The group is aligned left horizontally rather than stretched, so it stays only as wide as
      // the buttons need.
      management.setLayoutData(new GridData( SWT.LEFT, SWT.FILL, true, true ));
 
      // New User
      newUser = new Button( management, SWT.PUSH );
      newUser.setText("New");
      newUser.addSelectionListener( getParent().getSecurityCenterManager().getUserManager().getNewListener() );
      
      // Edit User
      editUser = new Button( management, SWT.PUSH );
      editUser.setText( "Edit" );
      editUser.addSelectionListener( getParent().getSecurityCenterManager().getUserManager().getEditListener() );
      
      // Delete User
      deleteUser = new Button( management, SWT.PUSH );
      deleteUser.setText( "Delete" );
      deleteUser.addSelectionListener( getParent().getSecurityCenterManager().getUserManager().getDeleteListener() );
      
      // Deactivate User
      deactivateUser = new Button( management, SWT.PUSH );
      deactivateUser.setText("Deactivate");
      deactivateUser.addSelectionListener( getParent().getSecurityCenterManager().getUserManager().getDeactivateListener() );

      // Reactivate User
      reactivateUser = new Button( management, SWT.PUSH );
      reactivateUser.setText("Reactivate");
      reactivateUser.addSelectionListener( getParent().getSecurityCenterManager().getUserManager().getReactivateListener() );
      
      // This runs last so the manager can rely on the table viewer and all five buttons already
      // existing when it sets up its initial state.
      getParent().getSecurityCenterManager().getUserManager().initDialog();
   }
   
   // Getters for all Buttons
   public Button getNewUserButton() {
       return newUser;
   }
   
   public Button getEditUserButton() {
       return editUser;
   }
   
   public Button getDeleteUserButton() {
       return deleteUser;
   }

   public Button getDeactivateUserButton() {
       return deactivateUser;
   }   
   
   public Button getReactivateUserButton() {
       return reactivateUser;
   }   
}
