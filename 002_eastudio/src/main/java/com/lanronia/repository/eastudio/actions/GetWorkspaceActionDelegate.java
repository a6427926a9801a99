/*
 * Lets a user pick a repository workspace and bring it onto this machine, switching the open
 * workspace when needed. As in the delete action, the list is fetched, filtered by
 * canAccessObject, and labelled and sorted by "Workspace Name". After a choice,
 * runPostSelectionOperation chooses a clean get when no local .exw file exists yet, and otherwise
 * an update of the existing copy. If that copy is not the one open, it first checks which user the
 * status manager records for the workspace directory. It then closes the current workspace and
 * opens the chosen one on the UI thread. GlobalState.STAY_LOGGED_IN is set through a
 * TempStateEnabler for the whole run and reset in finally.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.globalstate.GlobalState;
import com.lanronia.repository.eastudio.globalstate.TempStateEnabler;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EAGetLatestWorkspaceOperation;
import com.lanronia.repository.eastudio.operations.EAGetWorkspaceInfoOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractRepoSelectionActionDelegate;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.ui.PlatformUI;

public class GetWorkspaceActionDelegate extends AbstractRepoSelectionActionDelegate {

    /**
     * Used by closeAndOpenWorkspace to record a RepoException before the error is shown.
     */
    protected final static Log log = LogFactory.getLog(GetWorkspaceActionDelegate.class);

	protected ITreeContentProvider createContentProvider() {
		return new SelectionContentProvider();
	}

	protected ILabelProvider createLabelProvider() {
		return new LabelProvider() {
			public String getText(Object element) {
				IRepoObject object = (IRepoObject) element;
				return (String) EARepoOpUtility.getProperty(object, "Workspace Name");
			}
		};
	}

	protected ViewerSorter createSorterProvider() {
		return new ViewerSorter() {

			// Case-insensitive comparison of names, the same as in the delete action.
			public int compare(Viewer viewer, Object o1, Object o2) {
				IRepoObject object1 = (IRepoObject) o1;
				IRepoObject object2 = (IRepoObject) o2;
				String name1 = (String) EARepoOpUtility.getProperty(object1, "Workspace Name");
				String name2 = (String) EARepoOpUtility.getProperty(object2, "Workspace Name");
				return name1.compareToIgnoreCase(name2);
			}
		};
		
	}

	protected void runSelectionOperation() {
		
		IRepoOperation operation = new EAGetWorkspaceInfoOperation();
		IRepoOpRunner.INSTANCE.execute(operation, true);
		this.setRootList(getSecurityFilteredList(operation.getResults()));
		
	}
	
	/**
	 * Keeps, in order, only the workspaces whose "Workspace Object GUID" passes canAccessObject; a
	 * null input yields an empty list.
	 */
	protected List<IRepoObject> getSecurityFilteredList(List<IRepoObject> list) {
		List<IRepoObject> returnList = new ArrayList<IRepoObject>();
		if (list != null) {
			for (IRepoObject curObject : list) {
				String objectGuid = (String) EARepoOpUtility.getProperty(curObject,
						"Workspace Object GUID");
				if (IRepoService.INSTANCE.getSecurityManager().canAccessObject(objectGuid)) {
					returnList.add(curObject);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Compares the current user with the user the status manager records for the chosen
	 * workspace's directory. No recorded user, or the same user, passes. For example, if "userA"
	 * is recorded and "userB" is logged in, an error is shown and false is returned, which stops
	 * the get.
	 */
	protected boolean validateGet(final IRepoObject object) {		
		
		String username =  IRepoService.INSTANCE.getCurrentUser();
		
		IRepoStatusManager manager = EARepoOpUtility.getRepoStatusManager(getWorkspaceDir(object));
		final String userOfWorkspace = manager.getUser();
		
		// equals is case-sensitive, so names that differ only in case count as different users.
		if (  ( userOfWorkspace != null ) && (!userOfWorkspace.equals(username)) )  {			
			// The dialog is shown through syncExec, so it runs on the UI thread, and the method
			// returns only after the dialog closes.
			PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable() {
				public void run() {
					String message = "The selected workspace is already being modified by " + userOfWorkspace + 
						" on this machine. Please log in as that user in order to open the selected workspace.";
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							"Get Workspace Error", 
							message);				
				}
			});
			
			return false;
		}		
		
		return true;
	}

	protected void runPostSelectionOperation(final IRepoObject object) {
		
		// The finally block resets this state on every path, including the early returns below.
		TempStateEnabler state = new TempStateEnabler(GlobalState.STAY_LOGGED_IN);
		try {
			boolean doCleanGet = false;
			String workspaceId = (String) EARepoOpUtility.getProperty(object, "Workspace Object GUID");
			
			// With no local .exw file there is nothing to switch away from, so validation and
			// close/open are skipped and a clean get follows.
			if (!doesWorkspaceExist(object)) {
				doCleanGet = true;
			} else {
				doCleanGet = false;				
				Workspace currentWorkspace = EARepoOpUtility.getWorkspace();
				EAObjectProxy wsProxy = EAObjectProxy.createProxy(currentWorkspace);

				// A switch is needed when no workspace is open (NullWorkspace) or when the open
				// one's GUID differs, ignoring case, from the chosen one. If the chosen workspace
				// is already open, control goes straight to the update.
				if ((currentWorkspace instanceof NullWorkspace) || (wsProxy.getObjectGUID().compareToIgnoreCase(workspaceId) != 0)) {

					boolean validGet = validateGet(object);
					if(!validGet) {						
						// A failed user check or a failed switch returns before any get operation
						// is run.
						return;
					}					
					if(!closeAndOpenWorkspace(object)) {
						return;
					}
				}	
			}
			
			// doCleanGet is true only when the local workspace file was missing.
			IRepoOperation operation = new EAGetLatestWorkspaceOperation(doCleanGet, workspaceId);
			IRepoOpRunner.INSTANCE.execute(operation, true);

		} finally {
			state.reset();
		} // end of try
	}
	
	private boolean closeAndOpenWorkspace(final IRepoObject object) {
		// Close and open run synchronously on the UI thread, so the get that follows starts only
		// after the switch. A RepoException is logged and shown, and false stops the get.
		final boolean[] opened = new boolean[1];
		// The one-element array carries the result out of the anonymous Runnable, which cannot
		// assign a local variable; it stays false if close or open throws.
		PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable() {
			
			public void run() {
				try {
					// The current workspace is closed before the chosen one is opened.
					EARepoOpUtility.closeCurrentWorkspace();

					String workspaceFile = getWorkspaceFile(object);
					EARepoOpUtility.openWorkspace(workspaceFile);
					opened[0] = true;
					
				} catch (RepoException ex) {
					log.error(ex.getMessage(), ex);
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							"Get Workspace Error", 
							ex.getMessage());
				}
				
			}
		});
		return opened[0];
	}
	
	/**
	 * Existence is judged by the .exw file alone, not by the directory.
	 */
	private boolean doesWorkspaceExist(IRepoObject object) {
		File file = new File(getWorkspaceFile(object));
		return file.exists();
	}
	
	/**
	 * Ends with a separator. For example, preference "/ws" and name "Sales" give "/ws/Sales/" on a
	 * platform whose separator is '/'.
	 */
	private String getWorkspaceDir(IRepoObject object) {
		String workspaceName = (String) EARepoOpUtility.getProperty(object,
				"Workspace Name");
		
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String defaultDir = store.getString("UserPreferredWorkspaceDirectory");
		return defaultDir + File.separatorChar + workspaceName + File.separatorChar;
	}
	
	/**
	 * Same directory as getWorkspaceDir plus the name again with ".exw", for example
	 * "/ws/Sales/Sales.exw".
	 */
	private String getWorkspaceFile(IRepoObject object) {
		String workspaceName = (String) EARepoOpUtility.getProperty(object,
				"Workspace Name");
		
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String defaultDir = store.getString("UserPreferredWorkspaceDirectory");
		return defaultDir + File.separatorChar + workspaceName + File.separatorChar + workspaceName + ".exw";
	}

	@Override
	protected void customizeDialog() {
		// The base setup runs first, and the texts set here then replace its defaults.
		super.customizeDialog();
		
		RepoSelectionDialog dialog = (RepoSelectionDialog) getDialog();
		dialog.setDefaultMessage("Please select a Workspace to get.");
		dialog.setDefaultCaption("Repository Get Workspace Selection");
		dialog.setDefaultTitle("Selecting a Workspace");
		dialog.setTreeTitle("Workspace(s):");
		
	}

}
