package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EACheckOutOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.ui.infrastructure.actions.IActionEventListener;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.actions.NewProjectActionDelegate;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.views.model.Deletable;
import com.lanronia.ui.infrastructure.views.model.DeleteTreeElementAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Vetoes New Project, New Model and any delete that includes a project until the workspace object
 * is checked out. Every other action is let through.
 */
public class EARepoActionEventListener implements IActionEventListener {

	/**
	 * canModifyWorkspace
	 * 
	 * A workspace needs to be explicitly checked out before New Project or
	 * New Model can be executed. When the workspace is not checked out, a
	 * dialog is presented to the user which prompts him to check out the 
	 * workspace
	 * 
	 * @return boolean
	 */
	private boolean canModifyWorkspace() {
		
		//Get Workspace Object GUID
		Workspace workspace = EARepoOpUtility.getWorkspace();
		// The status manager is looked up by the converted repository GUID, not by the workspace's
		// raw unique id.
		String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(workspace.getUniqueId());
		
		IRepoStatusManager rsMgr = IRepoService.INSTANCE.getRepoStatusManager();
		
		//Get the status object
		RepoStatus status = rsMgr.getRepoStatus(objectGUID);
		// A workspace with no recorded status is never blocked.
		if (status == null) return true;
		int flags = status.getModStatus();
		
		//If the workspace needs a check out (status flag 0x200000), then prompt the user to check it out
		if(EARepoOpUtility.isFlagOn(flags,2097152)){
			//Check out?  and also display the dialog based on preference...
			IPreferenceStore prefs = RepositoryUIPlugin.getDefault().getPreferenceStore();
			String pref = prefs.getString("RememberPromptWorkspaceCheckOut");
			boolean checkOut = false;
			boolean openDialog = false;
			// Any other preference value, including an unset one, leaves both flags false. The
			// action is then refused without any dialog.
			boolean prompt = (pref!=null) && pref.equals("prompt");
			boolean always = (pref!=null) && pref.equals("always");
			if (!openDialog && prompt){
				//Display the dialog box.
				//We need to remember user preference to ask the question again
				openDialog = true;
				String msg = "In order to create/delete projects or models, the workspace object needs to be checked out. Do you want to check out the workspace object now? (Note: This is not a check out of the entire workspace. It is a check out of just the workspace object, itself.)";
				MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						"Check Out Workspace",  
						msg, 
						null,
						false, // toggle is initially unchecked
						prefs, 
						"RememberPromptWorkspaceCheckOut");
				
				//If the return value is a yes, then we need to check out the workspace
				if(dlg.getReturnCode() == IDialogConstants.YES_ID) checkOut=true;
					
			}
			//If we need to check out, then we do that here....
			if(checkOut||always){
				List<EAObjectProxy> selections = new ArrayList<EAObjectProxy>();
				EAObjectProxy workspaceProxy = EAObjectProxy.createProxy(EARepoOpUtility.getWorkspace());
				selections.add(workspaceProxy);
				IRepoOperation op = new EACheckOutOperation(selections,false);
				
				//The check out operation on the workspace is a synchronous operation
				//since if this does not complete successfully, we need to return from here
				//and abort the create model operation
				IRepoOpRunner.INSTANCE.execute(op, true);
				// A failed check-out vetoes the action that triggered it.
				if(!op.getIsSuccess()) return false;
			} else {
				//The workspace is not checked out, so the action may not proceed
				return false;
			
			}
		
		}
		
		return true;
	}
	
	/**
	 * Called before executing an user created action.
	 *
	 * @param obj a UI object on which action event occured.
	 * @return true if action should be allowed to execute. Otherwise returns false.
	 */
	@Override
	public boolean firePreExecute(Object obj) {
		
		// Both creation actions go through the same workspace check-out gate.
		if (obj instanceof NewModelActionDelegate ||
		    obj instanceof NewProjectActionDelegate) {
			return canModifyWorkspace();
		}
		
		if(obj instanceof DeleteTreeElementAction) {

			DeleteTreeElementAction deleteAction = (DeleteTreeElementAction)obj;
			
			ETArrayList<Deletable> selections = deleteAction.getSelections();
			for(Iterator<Deletable> itr = selections.iterator();itr.hasNext();) {
				Deletable element = itr.next();
				
				if(element instanceof ProjectProxyTreeElement) {
					
					// One check covers the whole selection, and the first project found decides
					// it. Deletes with no project in them are never checked.
					return canModifyWorkspace();
				}
			}
		}
		
		return true;
	}
}
