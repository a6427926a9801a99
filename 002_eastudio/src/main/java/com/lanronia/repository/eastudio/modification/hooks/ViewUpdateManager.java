/*
 * Closes and reopens the property sheets and diagram editors that belong to a project, diagram or
 * workspace, so they show current repository data, then gives focus back to the part that was
 * active before. Each workbench access runs through syncExec, so the calling thread waits until
 * the UI thread has done the work. A batch starts with saveCurrentActiveView, then calls
 * reopenPropertyViews and reopenDiagrams per proxy; two sets record what this batch has already
 * reopened so later calls skip it. finishUpdates ends the batch by clearing both sets and
 * reactivating the saved part. refreshTree separately refreshes every instantiated model tree
 * view.
 */
package com.lanronia.repository.eastudio.modification.hooks;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseDiagramsCommand;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.RefreshAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.SelectionToModelConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ViewUpdateManager
{
	/**
	 * The constructor is private, so every caller shares this instance and with it the duplicate
	 * sets and the saved active part.
	 */
	public final static ViewUpdateManager INSTANCE = new ViewUpdateManager();
	/**
	 * Hold the objects of property sheets and the diagram elements of editors already reopened in
	 * the current batch, so each one is reopened at most once; kept apart, so that a sheet showing
	 * a diagram does not keep the diagram's editor from being reopened. Only finishUpdates clears
	 * them.
	 */
	private Set<Object> duplicateSet;
	/**
	 * Created eagerly, while duplicateSet starts null and must be reached through getDuplicateSet.
	 */
	private Set<Object> reopenedDiagrams = new HashSet<Object>();
	/**
	 * The part that was active when the batch started; finishUpdates reactivates it and resets it
	 * to null, and null means there is nothing to restore.
	 */
	private IWorkbenchPart activeViewPart;

	private ViewUpdateManager()
	{ }

	public void saveCurrentActiveView( )
	{
		// syncExec blocks until the runnable has finished, so activeViewPart is already set when
		// this method returns.
		PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable()
		{
			public void run()
			{
				activeViewPart = 
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			}
		});
	}
	
	/**
	 * For each open model view, re-applies the viewer's own current selection and then runs a new
	 * RefreshAction on that viewer; does nothing when there is no active workbench window.
	 */
	public void refreshTree( )
	{
		PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable()
		{
			public void run()
			{
				if( PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null )
				{
					IViewReference[] references = 
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
					for( IViewReference viewRef : references )
					{
						// getView(false) does not create views that were never instantiated; those
						// return null and fail the instanceof test.
						IViewPart viewPart = viewRef.getView( false );
						if( viewPart instanceof ModelView ){
							ModelView modelView = (ModelView) viewPart;
							modelView.getViewer().setSelection( modelView.getViewer().getSelection() );
							RefreshAction refreshAction = new RefreshAction( modelView.getViewer() );
							refreshAction.run();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Only Project and Workspace proxies do anything here; a Diagram proxy falls through, and its
	 * editors are handled by reopenDiagrams.
	 */
	public void reopenPropertyViews( EAObjectProxy proxy )
	{
		if( proxy.getRepoTypeIdentifier().equals( "Project" ) ||
			proxy.getRepoTypeIdentifier().equals( "Workspace" ) )
		{
			PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable()
			{
				public void run()
				{
					IViewReference[] references = 
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
					for( IViewReference viewRef : references )
					{
						IViewPart viewPart = viewRef.getView( false );
						if( viewPart instanceof MultiInstancePropertySheet ){
							MultiInstancePropertySheet sheet = (MultiInstancePropertySheet) viewPart;
							ISelection selection = sheet.getBootstrapSelection();
							// A workspace proxy matches any sheet showing a workspace, while a
							// project proxy matches sheets whose selection resolves to the same
							// project unique id.
							if( isSelectionPartOfProject( selection, proxy ) ||
								isSelectionPartOfWorkspace( selection, proxy ) )
							{
								// Close the sheet and reopen it for the same selection
								IWorkbenchPage page = viewPart.getSite().getPage();
								page.hideView( viewPart );
								PropertiesAction propertiesAction = new PropertiesAction( );
								propertiesAction.setActivePart( viewPart.getSite() );
								
								// The object to reopen is looked up in order: model element, then
								// the proxy diagram's diagram element, then workspace, then
								// project; it can still be null when the selection resolves to
								// none of them.
								SelectionToModelConverter converter = new SelectionToModelConverter( selection );
								Object object = converter.getElement( );
								if( object == null )
								{
									object = converter.getProxyDiagram();
									if( object != null )
									{
										IProxyDiagram proxyDiagram = (IProxyDiagram) object;
										object = proxyDiagram.getDiagramElement();
									}
									else
									{
										object = converter.getWorkspace();
										if( object == null )
											object = converter.getProject();
									}
								}
								
								// When two sheets show the same object in one batch, both are
								// hidden but only the first is reopened.
								if( getDuplicateSet().contains( object ) == false )
								{
									getDuplicateSet().add( object );
									try
									{
										// The object sits in the static field only while run
										// executes; finally resets it to null even if run throws,
										// so later code never sees a stale value.
										MultiInstancePropertySheet.globalSelection = object;
										propertiesAction.run( object );
									}
									finally
									{
										MultiInstancePropertySheet.globalSelection = null;
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * The selection's project comes from its model element, else its proxy diagram, else the
	 * converter's project; it is compared with the parent's project by unique id, and false is
	 * returned when either side has none, as for a workspace parent.
	 */
	private boolean isSelectionPartOfProject( ISelection selection, EAObjectProxy parent )
	{
		SelectionToModelConverter converter = new SelectionToModelConverter( selection );
		IProxyElement element = converter.getProxyElement();
		IProject project = null;
		if( element != null )
		{
			project = element.getElement().getProject();
		}
		else
		{
			IProxyDiagram proxyDiagram = converter.getProxyDiagram();
			if( proxyDiagram != null )
			{
				project = proxyDiagram.getProject();
			}
			else
			{
				project = converter.getProject( );
			}
		}
		
		if( project != null )
		{
			IProject parentProject = getProject( parent );
			if( parentProject != null )
			{
				if( project.getUniqueId().equals( parentProject.getUniqueId() ) )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isSelectionPartOfWorkspace( ISelection selection, EAObjectProxy proxy )
	{
		// Only the selection is checked for a workspace; which workspace it is is not compared
		// with the proxy's.
		if( proxy.getRepoTypeIdentifier().equals( "Workspace" ) )
		{
			SelectionToModelConverter converter = new SelectionToModelConverter( selection );
			Workspace workspace = converter.getWorkspace();
			if( workspace != null ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The active part is saved before anything is reopened, because reopening changes it. The
	 * finally block clears the duplicate sets and restores focus even if a reopen throws.
	 */
	public void reopenAllViews( )
	{
		try
		{
			saveCurrentActiveView();
			reopenAllPropertyViews();
			reopenAllDiagrams();
		}
		finally
		{
			finishUpdates();	
		}
		
	}
	
	/**
	 * This does not call finishUpdates. The caller must call it, or objects reopened here stay in
	 * the duplicate sets and later calls skip them.
	 */
	public void reopenViews( EAObjectProxy proxy )
	{ 
		reopenPropertyViews( proxy );
		reopenDiagrams( proxy );
	}
	
	public void reopenAllDiagrams( )
	{
		// Builds one project proxy per workspace project; each reopenDiagrams call runs its own
		// syncExec and scans all open diagrams again.
		List<? extends IProject> projectList = EARepoOpUtility.getWorkspace().getAllProjects();
		for( IProject project : projectList )
		{
			EAObjectProxy proxy = EAObjectProxy.createProxy( project );
			reopenDiagrams( proxy );
		}
	}
	
	public void reopenAllPropertyViews( )
	{
		List<? extends IProject> projectList = EARepoOpUtility.getWorkspace().getAllProjects();
		for( IProject project : projectList )
		{
			EAObjectProxy proxy = EAObjectProxy.createProxy( project );
			reopenPropertyViews( proxy );
		}
	}
	
	/**
	 * Returns the project itself or the diagram's owning project; Workspace proxies give null.
	 */
	private IProject getProject( EAObjectProxy proxy )
	{
		IProject project = null;
		if( proxy.getRepoTypeIdentifier().equals( "Project" ) )
		{
			project = (IProject) proxy.getObject();
		}
		else if( proxy.getRepoTypeIdentifier().equals( "Diagram" ) )
		{
			IDiagramElement diagramElement = (IDiagramElement) proxy.getObject();
			project = diagramElement.getProject();
		}
		return project;
	}
	
	/**
	 * Collects the open diagrams that match the proxy (same repository GUID for a Diagram proxy,
	 * same project unique id for a Project proxy; a Workspace proxy matches none), closes them all
	 * with one command and then opens each one again.
	 */
	public void reopenDiagrams( EAObjectProxy proxy )
	{
		PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable()
		{
			public void run()
			{
				IProductDiagramManager diagramManager = ProductHelper.getProductDiagramManager();
				List<IDiagram> diagrams = diagramManager.getOpenDiagrams( false );				
				List<IDiagram> diagramsToReopen = new ArrayList<IDiagram>();
				for( IDiagram diagram : diagrams )
				{
					IDiagramElement diagramElement = diagram.getProxyDiagram().getDiagramElement();
					if( reopenedDiagrams.contains( diagramElement ) == false )
					{
						if( proxy.getRepoTypeIdentifier().equals( "Diagram" ) )
						{
							// The diagram's XMI id is converted the same way EAObjectProxy builds
							// its GUID, so the two strings are comparable.
							String objectGUID = EARepoOpUtility.convertXmiToRepoGuid( diagramElement.getXMIID() );
							if( objectGUID.equals( proxy.getObjectGUID() ) )
							{
								diagramsToReopen.add( diagram );
								reopenedDiagrams.add( diagramElement );
							}
						}
						else if( proxy.getRepoTypeIdentifier().equals( "Project" ) )
						{
							IProject project = (IProject) proxy.getObject( );
							if( diagramElement.getProject().getUniqueId().equals( project.getUniqueId() ) )
							{
								diagramsToReopen.add( diagram );
								reopenedDiagrams.add( diagramElement );
							}
						}
					}
				}
				
				// The proxy diagrams are taken before the close command runs, and the reopen uses
				// only these.
				List<IProxyDiagram> proxyDiagrams = new ArrayList<IProxyDiagram>();
				for( IDiagram diagram : diagramsToReopen )
				{
					proxyDiagrams.add( diagram.getProxyDiagram() );
				}
				// The command is executed even when the list is empty.
				CloseDiagramsCommand close = new CloseDiagramsCommand( diagramsToReopen, false );
				ETCommandManager.getInstance().execute( close );
				
				for( IProxyDiagram proxyDiagram : proxyDiagrams )
				{
					OpenDiagramCommand open = new OpenDiagramCommand( proxyDiagram );
					ETCommandManager.getInstance().execute( open );
				}
			}
		});
	}

	/**
	 * Creates the set on first use, so callers never see null.
	 */
	private Set<Object> getDuplicateSet( )
	{
		if( duplicateSet == null )
		{
			duplicateSet = new HashSet<Object>();
		}
		return duplicateSet;
	}
	
	/**
	 * Safe to call with nothing saved: both sets are cleared, and the restore step is skipped when
	 * no part was stored.
	 */
	public void finishUpdates( )
	{
		getDuplicateSet().clear();
		reopenedDiagrams.clear();
		restoreActiveViewPart( );
		activeViewPart = null;
	}

	private void restoreActiveViewPart( )
	{
		if( activeViewPart != null )
		{
			PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable()
			{
				public void run()
				{
					// Activation must run on the UI thread, hence the syncExec.
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate( activeViewPart );
				}
			});
		}
	}
	
}
