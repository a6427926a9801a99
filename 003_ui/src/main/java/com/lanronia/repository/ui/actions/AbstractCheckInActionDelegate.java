/*
 * Base for check-in actions. The action is enabled only while logged in, and subclasses can refine
 * that in setEnabledState. It confirms through an AutoPublishCommentDialog, whose comment and
 * auto-publish choice subclasses copy into an operation from runOperation.
 */
package com.lanronia.repository.ui.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractCheckInActionDelegate extends AbstractActionDelegate
{

  @Override
  protected IPropertyChangeListener createPropertyChangeListener( final IAction action )
  {
    return new IPropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent event )
      {
        if( IRepoService.INSTANCE.isLoggedIn() )
        {
          action.setEnabled( true );
        }
        else
        {
          action.setEnabled( false );
        }

        // The listener is already set by now, so re-entering selectionChanged only calls
        // setEnabledState, letting subclasses narrow the enablement after the login check.
        AbstractCheckInActionDelegate.this.selectionChanged( action, null );
      }

    };
  }

  @Override
  protected <T extends TitleAreaDialog> T createDialog()
  {
    return (T)new AutoPublishCommentDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
  }

  /**
   * Needs the current dialog to be an AutoPublishCommentDialog and stores "true" or "false" under
   * "isAutoPublish". Call it from runOperation, before resetState discards the dialog.
   */
  protected void setAutoPublishInOperation( IRepoOperation operation )
  {
    AutoPublishCommentDialog commentDialog = this.getDialog();

    Boolean isAutoPublish = commentDialog.isAutoPublishChecked();

    operation.setOperationInfo( "isAutoPublish", isAutoPublish.toString() );
  }

}
