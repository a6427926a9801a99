/*
 * Refreshes the currently open workspace from the repository with no dialog. runOperation takes
 * the open workspace's unique id and converts it with convertXmiToRepoGuid. It then runs a
 * get-latest operation whose clean-get flag is false, and createDialog returns null. While logged
 * in, the action is enabled only when the open workspace is a repository workspace.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EAGetLatestWorkspaceOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractGetLatestActionDelegate;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;

public class GetLatestWorkspaceActionDelegate extends AbstractGetLatestActionDelegate {

	public void runOperation(IAction action) {
		
		Workspace currentWorkspace = EARepoOpUtility.getWorkspace();
		String workspaceId = currentWorkspace.getUniqueId();
		workspaceId = EARepoOpUtility.convertXmiToRepoGuid(workspaceId);
		// False is the same flag GetWorkspaceActionDelegate passes when a local copy of the
		// workspace already exists.
		IRepoOperation operation = new EAGetLatestWorkspaceOperation(false, workspaceId);
		IRepoOpRunner.INSTANCE.execute(operation, true);
				
	}

	@Override
	protected <T extends TitleAreaDialog> T createDialog() {
		return null;
	}	

	
	@Override
	protected void setEnabledState(IAction action) {
		// When logged out, the enabled state is left as it was.
		if (IRepoService.INSTANCE.isLoggedIn()) {
			if (EARepoOpUtility.isRepoWorkspace()) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		}
	}

}
