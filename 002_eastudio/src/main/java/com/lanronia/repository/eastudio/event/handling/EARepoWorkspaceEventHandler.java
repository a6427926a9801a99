package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.globalstate.GlobalState;
import com.lanronia.repository.eastudio.globalstate.GlobalStateManager;
import com.lanronia.repository.eastudio.modification.hooks.ViewUpdateManager;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class EARepoWorkspaceEventHandler extends WorkspaceEventsAdapter {
    
    /**
     * Repository status failures are logged as fatal but never thrown to the workspace framework.
     */
    private static final Log log = LogFactory.getLog(EARepoWorkspaceEventHandler.class);

    /**
     * Clears the repo status information when a workspace is closed,
     * unless the keep repo status global state is on.
     *
     */
    public void onWorkspaceClosed(Workspace eaWorkspace){
        //only if the keep repo status global state is off do we clear the repo status information
        if(!GlobalStateManager.INSTANCE.isStateEnabled(GlobalState.KEEP_REPO_STATUS)){

            //Clear the repo status manager
            IRepoStatusManager rsm = IRepoService.INSTANCE.getRepoStatusManager();
            // Clearing on close stops one workspace's statuses from showing against the next one.
            // KEEP_REPO_STATUS keeps them instead.
            rsm.clearAll();
        }
    }
    
    /**
     * Checks to ensure that the current logged in user and machine match the ones
     * recorded for the workspace being opened. If the meta data shows a different user, then an error should be shown
     * 
     *
     */
    public boolean onWorkspacePreOpen(String workspaceFileFullName){
        
        //only if logged in should this check happen at all
        if (IRepoService.INSTANCE.isLoggedIn()) {
   
            //Get the repostatus of the workspace directory
            int idx = workspaceFileFullName.lastIndexOf(File.separatorChar);
            // Keeps the trailing separator. For example, "/a/b/w.ews" gives "/a/b/" when the
            // separator is '/'.
            String workspaceDir = workspaceFileFullName.substring(0, idx+1);
            IRepoStatusManager rsm = EARepoOpUtility.getRepoStatusManager(workspaceDir);
    
            String currUser = IRepoService.INSTANCE.getCurrentUser();
            String currMachine = IRepoService.INSTANCE.getClientMachineName();
            String wsUser = rsm.getUser();
            String wsMachine = rsm.getMachine();
            
            // A workspace with no recorded user can be opened by anyone. Otherwise both the user
            // and the machine must match exactly.
            if (wsUser != null && wsUser.length() > 0){
                if ((currUser.equals(wsUser) == false ) || (currMachine.equals(wsMachine) == false)) {
    
                    //Display a message to the user that he cannot proceed
                    String msg = "The selected workspace belongs to " + wsUser +" on " +  wsMachine + ". "+ "Please log in as that user in order to open the selected workspace.";
                    // The error is shown on the active shell, and the open is then refused.
                    MessageDialog.openError( 
                            PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                            "Get Workspace Error",
                            msg);
    
                    //We return false to block the opening of the workspace and let the user log in as the correct person
                    return false;
                }
            }
        }
        
        //Proceed with the open workspace operation
        return true;
    }
    


    /**
     * Removes all diagram elements that have no associated proxy diagram,
     * then reads or creates the status file.
     * 
     * @param eaWorkspace the opened workspace
     */
    public void onWorkspaceOpened(Workspace eaWorkspace) {
        
    	//remove diagram elements that have no associated files
    	removeEmptyDiagrams(eaWorkspace);
    	
		//Read the status file...
		IRepoStatusManager rsMgr = IRepoService.INSTANCE.getRepoStatusManager();
        // The serializer comes from the same manager it fills, so read and save work on this
        // workspace's statuses.
        IRepoStatusSerializer serial = rsMgr.createSerializer();
		
		try {

			// Runs even when KEEP_REPO_STATUS kept entries on close. The manager then holds only
			// what this workspace's file supplies.
			rsMgr.clearAll();
			
			if(!serial.doesFileExist()){

				//First time the workspace is opened, the status file is created
				//all the meta data for the workspace is created.
				serial.init();
				// Saving right away creates the file, so the next open takes the read branch.
				serial.save();
			}else {
				//Read the fileContent of the status into the status manager
				serial.read();
				
				//Refresh the tree to show the statuses
				ViewUpdateManager.INSTANCE.refreshTree();
				 
			}

			//Fire an update on the set of statuses
            IRepoEventHandler.INSTANCE.firePropertyChange(null);
		} catch (RepoException e) {
		    // On failure the error is only logged. The property-change event is not fired and the
		    // workspace still opens.
		    log.fatal(e.getMessage(), e);
		}
    }
    
    /**
     * Fires an update on the set of statuses.
     */
    public void onWorkspaceCreated(Workspace eaWorkspace){

       //Fire an update on the set of statuses
        IRepoEventHandler.INSTANCE.firePropertyChange(null);
    }
    
    public void onWorkspaceSaved(Workspace eaWorkspace) {
         
		try {
			//Update the status file
			IRepoStatusManager rsMgr = IRepoService.INSTANCE.getRepoStatusManager();
	        IRepoStatusSerializer serial = rsMgr.createSerializer();

	        // Only an existing status file is updated. A file is created solely by
	        // onWorkspaceOpened.
	        if(serial.doesFileExist()){
	            
				serial.save();
			}
		} catch (RepoException e) {
            log.fatal(e.getMessage(), e);
		}
    }
    
    /**
     * Iterates through all the projects contained in this workspace and remove
     * diagram elements that are empty.
     * 
     * @param workspace the workspace whose projects are cleaned up
     */
    @SuppressWarnings("unchecked")
	private void removeEmptyDiagrams(Workspace workspace) {
        
        // Runs before the status file is read, so removed diagrams never get statuses loaded for
        // them.
        List<? extends IProject> projects = workspace.getAllProjects();
        
        for (IProject project : projects) {
            List children = project.getChildren();
            List<IDiagramElement> removeList = new ArrayList<IDiagramElement>();
            
            for (Object child : children) {
                if (child instanceof IDiagramElement){
                    //cast to IDiagramElement
                    IDiagramElement diagramElement = (IDiagramElement) child;
                    
                    //a diagram without an XMI id is removed from the parent container
                    if (diagramElement.getXMIID() == null || diagramElement.getXMIID().length() == 0){
                        //put into the remove list
                        removeList.add(diagramElement);
                        // Skips the deleted-flag and proxy checks, because the proxy lookup needs
                        // a non-empty XMI id.
                        continue;
                    } 
                    
                    //if the diagram is marked deleted, then remove from the project container
				    if (diagramElement.isDeleted()){
                    
				        //add to the remove list
				        removeList.add(diagramElement);
                    } else {
                        //check if the diagram has a corresponding diagram proxy
                        //if not, then we anyway cannot display it
                        IProxyDiagram diagramByXMIID = ProxyDiagramManager.getDiagramByXMIID(diagramElement.getXMIID());
                        
                        // A diagram with no proxy cannot be displayed, so its element is dropped.
                        if(diagramByXMIID == null){
                            //we didn't find any diagram proxy corresponding to this diagram
                            //place this element into the removeList
                            removeList.add(diagramElement);
                        }
                    }
                }
            }
            
            //iterate through the removed Diagrams and remove the diagram from the project
			boolean projectModified = false;
			
			// Removal happens after the scan, never inside it, so the children list is not changed
			// while it is being iterated.
			for (IDiagramElement diagramElement : removeList) {
				boolean result = project.removeChild(diagramElement);
                
                // The project is marked dirty once, and only if at least one removeChild
                // succeeded. If nothing was removed, its dirty state is left alone.
                if (!projectModified && result){                    
					project.setDirty(true);
					
					//the project has been marked dirty.. so no point trying to set the 
					//dirty flag again.
                    projectModified = true;
                }
            }
        }
    }

}
