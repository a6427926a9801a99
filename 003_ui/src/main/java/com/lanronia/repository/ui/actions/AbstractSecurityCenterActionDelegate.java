/*
 * Base for security-center actions. The action is enabled by login state whenever the shared
 * handler fires, then passed to the subclass's setEnabledState for further adjustment.
 */
package com.lanronia.repository.ui.actions;

import com.lanronia.repository.core.service.IRepoService;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public abstract class AbstractSecurityCenterActionDelegate extends AbstractActionDelegate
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

        // Because the listener already exists, this call reaches only setEnabledState.
        AbstractSecurityCenterActionDelegate.this.selectionChanged( action, null );
      }

    };
  }

}
