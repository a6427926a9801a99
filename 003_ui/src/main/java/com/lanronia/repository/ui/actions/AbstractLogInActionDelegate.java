/*
 * Base for login actions. The action shows a LogInDialog and, on OK, passes the entered user name
 * and password to the subclass's runLogin. Its enablement is the reverse of the other delegates:
 * it is available only while no session is logged in.
 */
package com.lanronia.repository.ui.actions;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.dialogs.LogInDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractLogInActionDelegate extends AbstractActionDelegate
{

  @Override
  protected TitleAreaDialog createDialog()
  {
    return new LogInDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
  }

  @Override
  protected void runOperation( IAction action )
  {
    // The dialog is still cached here because runOperation runs before resetState clears it, so
    // the credentials come from the dialog the user just confirmed.
    LogInDialog logInDialog = this.getDialog();
    this.runLogin( logInDialog.getUserName(), logInDialog.getUserPassword() );
  }

  protected abstract void runLogin( String user, String password );

  @Override
  protected IPropertyChangeListener createPropertyChangeListener( final IAction action )
  {
    return new IPropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent event )
      {
        // Inverted check: logging in is offered only while logged out.
        if( IRepoService.INSTANCE.isLoggedIn() )
        {
          action.setEnabled( false );
        }
        else
        {
          action.setEnabled( true );
        }
      }
    };
  }

}
