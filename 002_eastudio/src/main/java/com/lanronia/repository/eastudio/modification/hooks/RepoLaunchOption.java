/*
 * Offers a "get a workspace from the Repository" radio choice in the workspace launch dialog when
 * the repository is enabled, and acts on it once the dialog is processed. installOption creates
 * the button and wires its listener, which toggles the dialog's local-workspace controls.
 * processOption runs only when the button exists and is selected. It stops the default workspace
 * from opening, asks for credentials, logs in, loads the user's security information and, if login
 * succeeded, fetches a workspace. The button field is the shared state and stays null when the
 * repository is disabled.
 */
package com.lanronia.repository.eastudio.modification.hooks;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.actions.GetWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
import com.lanronia.repository.ui.dialogs.ConnectDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.ui.infrastructure.dialogs.IWorkspaceLaunchOption;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceLaunchDialog;
import com.lanronia.ui.studio.rcp.StudioWorkbenchAdvisor;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class RepoLaunchOption implements IWorkspaceLaunchOption {
   
   /**
    * Remains null unless installOption ran with the repository enabled; processOption checks for
    * this.
    */
   private Button getWorkspaceButton = null;

   @Override
   public void installOption (Composite container, final WorkspaceLaunchDialog dialog) 
   {
      if ( IRepoService.INSTANCE.isRepositoryEnabled() )
      {
         getWorkspaceButton = new Button(container, SWT.RADIO);
         getWorkspaceButton.setText("Get a workspace from the Repository");
         getWorkspaceButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
         GridData gridData = new GridData();
         gridData.verticalIndent = 9;
         // Only this GridData, with its 9-pixel vertical indent, stays in effect, since it
         // replaces the layout data set just above.
         getWorkspaceButton.setLayoutData(gridData);

         installListener(dialog);
      }
   }
   
   /**
    * Requires getWorkspaceButton to exist, so it must follow the button creation in installOption.
    */
   public void installListener(final WorkspaceLaunchDialog dialog)
   {
      getWorkspaceButton.addSelectionListener( new SelectionListener(){

         public void widgetSelected(SelectionEvent e)
         {
            // Selecting the radio disables the workspace combo, browse and quick-start controls
            // and clears quick start. Deselecting re-enables them and checks quick start. OK is
            // enabled in either case.
            boolean selected = getWorkspaceButton.getSelection();

            dialog.workspaceCombo.setEnabled(!selected);
            dialog.browse.setEnabled(!selected);
            dialog.quickStartButton.setEnabled(!selected);
            dialog.quickStartButton.setSelection(!selected);
            dialog.enableQuickStartInfo();
            
            dialog.getButton(IDialogConstants.OK_ID).setEnabled(true);
         }

         public void widgetDefaultSelected(SelectionEvent e)
         {
         }});
   }

   @Override
   public void processOption ()
   {
      if(getWorkspaceButton != null && getWorkspaceButton.getSelection())
      {
         // Ensure that we don't try to open the default workspace
         StudioWorkbenchAdvisor.getInstance().setOpenWorkspace(false);
         
         ConnectDialog dialog = new ConnectDialog(getActiveShell());
         // Cancelling the connect dialog leaves the workspace unfetched, with default-workspace
         // opening already turned off.
         if (dialog.open() == Window.OK)
         {
            String userName = dialog.getUserName();
            String userPassword = dialog.getUserPassword();

            // A failed login skips the workspace fetch.
            boolean valid = runLogIn(userName, userPassword);
            if (valid)
            {
               runGetWorkspace();
            }
         }
      }
   }
   
   private Shell getActiveShell()
   {   
      // Falls back to the display's active shell when no workbench window is active.
      if ( PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null )
      {
         return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      }
      else
      {
         return Display.getDefault().getActiveShell();
      }   
   }

   private boolean runLogIn(String userName, String userPassword)
   {
      EALogInOperation loginOperation = new EALogInOperation( userName, userPassword );

      IRepoOpRunner.INSTANCE.execute(loginOperation, true);
   
      // Security information is requested only after a successful login. Its result does not
      // affect the return value, which reflects the login alone.
      if (loginOperation.getIsSuccess())
      {
         // The login was successful, so get the security information for the current user
         EAGetMySecurityOperation operation = new EAGetMySecurityOperation();
         IRepoOpRunner.INSTANCE.execute( operation, true );
      }
   
      return loginOperation.getIsSuccess();
   }

   private void runGetWorkspace()
   {
      GetWorkspaceActionDelegate action = new GetWorkspaceActionDelegate();
      // The action is run with a null action argument.
      action.run(null);
   }
}
