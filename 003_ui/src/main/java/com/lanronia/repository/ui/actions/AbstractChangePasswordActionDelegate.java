/*
 * Base for change-password actions. The action is enabled only while the repository service
 * reports a logged-in session, and its confirmation dialog is a ChangePasswordDialog on the active
 * workbench window's shell. runOperation is left to subclasses.
 */
package com.lanronia.repository.ui.actions;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.dialogs.ChangePasswordDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractChangePasswordActionDelegate extends AbstractActionDelegate
{

  @Override
  protected IPropertyChangeListener createPropertyChangeListener( final IAction action )
  {
    return new IPropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent event )
      {
        // Re-evaluated for every event from the shared handler and once at registration with a
        // null event, which this listener never reads.
        if( IRepoService.INSTANCE.isLoggedIn() )
        {
          action.setEnabled( true );
        }
        else
        {
          action.setEnabled( false );
        }
      }

    };
  }

  @Override
  protected <T extends TitleAreaDialog> T createDialog()
  {
    return (T)new ChangePasswordDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
  }

}
