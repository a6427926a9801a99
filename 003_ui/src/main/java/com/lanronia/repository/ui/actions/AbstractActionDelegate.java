/*
 * Base for workbench window action delegates that work against the repository service. Running an
 * action first checks the configured server name and port. It then lazily creates a dialog, lets
 * subclasses customize it, and calls runOperation only when the user confirms it. Finally it drops
 * the cached dialog so the next run builds a fresh one. On the first selection change it creates a
 * subclass-supplied listener, calls it once with a null event to set the initial enabled state,
 * and registers it with the shared event handler, which dispose later unregisters from.
 */
package com.lanronia.repository.ui.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractActionDelegate implements IWorkbenchWindowActionDelegate
{

  /**
   * Stays null until the first selectionChanged, so a dispose before any selection passes null to
   * removePropertyChangeListener.
   */
  private IPropertyChangeListener listener = null;
  /**
   * Dialog for the current run only; resetState clears it after every run.
   */
  private TitleAreaDialog         dialog   = null;

  @Override
  public void dispose()
  {
    this.getEventHandler().removePropertyChangeListener( this.listener );
  }

  @Override
  public void init( IWorkbenchWindow window )
  {
  }

  /**
   * Checks the port as well as the name and returns true when either is invalid, after showing an
   * error. When both are bad the port message wins because it is assigned last; for example, name
   * "" with port 0 reports the port.
   */
  protected boolean isServerNameEmpty()
  {
    String serverName = IRepoService.INSTANCE.getServerName();
    int port = IRepoService.INSTANCE.getPort();

    String message = null;

    if( serverName == null || serverName.length() == 0 )
    {
      message = "The Repository Server name is invalid.  Please enter a valid name first in the Repository Options preference page.";
    }

    if( port <= 0 )
    {
      message = "The Repository Server port is invalid.  Please enter a valid port first in the Repository Options preference page.";
    }

    if( message != null )
    {
      Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
      MessageDialog.openError( activeShell, "Server Error", message );

      return true;
    }

    return false;
  }

  @Override
  public void run( IAction action )
  {
    if( isServerNameEmpty() )
    {
      return;
    }

    this.runAction( action );
  }

  /**
   * A null dialog from createDialog means the operation runs without confirmation, and Cancel
   * skips it. The finally block clears the dialog even when runOperation throws.
   */
  protected void runAction( IAction action )
  {
    try
    {
      // This local shadows the field, which getDialog has already filled.
      TitleAreaDialog dialog = this.getDialog();

      if( dialog != null )
      {
        // Runs after the dialog exists but before it opens, so overrides can adjust it through
        // getDialog.
        this.customizeDialog();

        if( dialog.open() == Window.OK )
        {
          this.runOperation( action );
        }
      }
      else
      {
        this.runOperation( action );
      }
    }
    finally
    {
      this.resetState();
    }
  }

  protected void resetState()
  {
    this.dialog = null;
  }

  protected abstract void runOperation( IAction action );

  /**
   * The cast to T is unchecked, so a caller that declares the wrong dialog type fails with
   * ClassCastException at its own assignment.
   */
  public <T extends TitleAreaDialog> T getDialog()
  {
    if( this.dialog == null )
    {
      this.dialog = this.createDialog();
    }

    return (T)this.dialog;
  }

  protected void customizeDialog()
  {
  }

  /**
   * Needs the current dialog to be a CommentDialog and stores its text under key "comment". It
   * must be called from runOperation: after resetState, getDialog would build a new, empty dialog
   * instead.
   */
  protected void setCommentInOperation( IRepoOperation operation )
  {
    CommentDialog commentDialog = this.getDialog();

    String value = commentDialog.getComment();

    operation.setOperationInfo( "comment", value );
  }

  protected <T extends TitleAreaDialog> T createDialog()
  {
    return (T)new CommentDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
  }

  @Override
  public void selectionChanged( final IAction action, ISelection selection )
  {
    // Registration happens only once per delegate. Later calls only refresh the enabled state.
    if( this.getPropertyChangeListener() == null )
    {
      this.listener = this.createPropertyChangeListener( action );

      // The initial call passes a null event, so every listener must tolerate a null argument.
      this.listener.propertyChange( null );
      this.getEventHandler().addPropertyChangeListener( listener );
    }

    this.setEnabledState( action );
  }

  protected void setEnabledState( IAction action )
  {
  }

  protected IPropertyChangeListener getPropertyChangeListener()
  {
    return this.listener;
  }

  protected void setPropertyChangeListener( IPropertyChangeListener listener )
  {
    this.listener = listener;
  }

  /**
   * Goes through the shared handler, so every registered listener receives the event, including
   * this delegate's own.
   */
  protected void firePropertyChange( PropertyChangeEvent e )
  {
    this.getEventHandler().firePropertyChange( e );
  }

  protected IRepoEventHandler getEventHandler()
  {
    return IRepoEventHandler.INSTANCE;
  }

  protected abstract IPropertyChangeListener createPropertyChangeListener( IAction action );

}
