/*
 * Base for actions that let the user pick one repository object. run checks the server settings
 * and calls runSelectionOperation so the subclass can supply the root list. The base run then
 * checks again and opens a RepoSelectionDialog built from that list and lazily created content,
 * label and sorter providers. On OK, a non-null selection goes to runPostSelectionOperation. After
 * each run the dialog and the content and label providers are discarded, while the sorter is kept.
 */
package com.lanronia.repository.ui.actions;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractRepoSelectionActionDelegate extends AbstractActionDelegate
{

  /**
   * Read only when the dialog is created, so it must be set beforehand, for example in
   * runSelectionOperation.
   */
  private List<IRepoObject>     rootList             = null;
  private ITreeContentProvider  treeContentProvider;
  private ILabelProvider        treeLabelProvider;
  private ViewerSorter          viewerSorter;

  /**
   * Flat content provider whose input must be a List of IRepoObject. Any other input throws
   * ClassCastException, and no element has children, so the tree shows one level.
   */
  public class SelectionContentProvider implements ITreeContentProvider
  {
    @Override
    public Object[] getChildren( Object parentElement )
    {
      return Collections.EMPTY_LIST.toArray();
    }

    @Override
    public Object getParent( Object element )
    {
      return null;
    }

    @Override
    public boolean hasChildren( Object element )
    {
      return false;
    }

    @Override
    public Object[] getElements( Object inputElement )
    {
      List<IRepoObject> repoObjects = (List<IRepoObject>)inputElement;
      return repoObjects.toArray();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
    {
    }
  }

  /**
   * Lazily created; resetState clears it, so each run's dialog gets a new instance.
   */
  protected ITreeContentProvider getContentProvider()
  {
    if( this.treeContentProvider == null )
    {
      this.treeContentProvider = this.createContentProvider();
    }

    return this.treeContentProvider;
  }

  protected ILabelProvider getLabelProvider()
  {
    if( this.treeLabelProvider == null )
    {
      this.treeLabelProvider = this.createLabelProvider();
    }

    return this.treeLabelProvider;
  }

  /**
   * Unlike the other providers, resetState never clears this one, so the first sorter created is
   * reused for every later run.
   */
  protected ViewerSorter getSorterProvider()
  {
    if( this.viewerSorter == null )
    {
      this.viewerSorter = this.createSorterProvider();
    }

    return this.viewerSorter;
  }

  protected abstract ITreeContentProvider createContentProvider();

  protected abstract ILabelProvider createLabelProvider();

  protected abstract ViewerSorter createSorterProvider();

  protected void setRootList( List<IRepoObject> rootList )
  {
    this.rootList = rootList;
  }

  protected List<IRepoObject> getRootList()
  {
    return this.rootList;
  }

  /**
   * Checked here so runSelectionOperation is skipped when the settings are invalid. super.run
   * repeats the check before the dialog opens.
   */
  @Override
  public void run( IAction action )
  {
    if( isServerNameEmpty() )
    {
      return;
    }

    // Runs before the dialog exists, so any root list set here is what createDialog passes in.
    this.runSelectionOperation();

    super.run( action );
  }

  @Override
  public void runOperation( IAction action )
  {
    RepoSelectionDialog dialog = this.getDialog();

    // Null when the user confirms without a selection, in which case nothing further happens.
    IRepoObject repoObject = dialog.getSelection();

    if( repoObject != null )
    {
      runPostSelectionOperation( repoObject );
    }
  }

  protected abstract void runSelectionOperation();

  protected abstract void runPostSelectionOperation( IRepoObject object );

  @Override
  protected <T extends TitleAreaDialog> T createDialog()
  {
    RepoSelectionDialog dlg = new RepoSelectionDialog( this.getActiveShell(), this.getRootList() );
    dlg.setContentProvider( getContentProvider() );
    dlg.setLabelProvider( this.getLabelProvider() );
    dlg.setViewerSorter( this.getSorterProvider() );

    return (T)dlg;
  }

  /**
   * Falls back to the display's active shell when the workbench has no active window.
   */
  private Shell getActiveShell()
  {
    if( PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null )
    {
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    return Display.getDefault().getActiveShell();
  }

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
      }

    };

  }

  /**
   * Dropping the providers along with the dialog means the next createDialog builds fresh content
   * and label providers.
   */
  @Override
  protected void resetState()
  {
    super.resetState();
    this.treeContentProvider = null;
    this.treeLabelProvider = null;
  }

}
