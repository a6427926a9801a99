/*
 * Checks out, in one repository operation, every object that has the repository status used below,
 * after first refreshing the open workspace. runOperation runs a get-latest through a new
 * GetLatestWorkspaceActionDelegate, then collects the matching objects and wraps them in a
 * check-out operation that carries the user's comment. It hands that operation to the shared
 * runner. While logged in, the action is enabled when such objects exist and the "Update EA
 * Workspace" privilege is held.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EACheckOutOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractCheckOutActionDelegate;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.List;

import org.eclipse.jface.action.IAction;

public class CheckOutWorkspaceActionDelegate extends AbstractCheckOutActionDelegate {

	public void runOperation(IAction action) {

		// The refresh comes before the status query below, so the objects are collected after the
		// get-latest has run.
		GetLatestWorkspaceActionDelegate getLatestAction = new GetLatestWorkspaceActionDelegate();
		getLatestAction.runOperation(action);

		// 2097152 is the repository status of objects that can be checked out
		List<EAObjectProxy> objects = EARepoOpUtility.getAllObjectsOfStatus(2097152);

		IRepoOperation operation = new EACheckOutOperation(objects, true);
		setCommentInOperation(operation);

		IRepoOpRunner.INSTANCE.execute(operation, true);
	}

	protected void customizeDialog() {
		CommentDialog commentDialog = (CommentDialog) getDialog();
		commentDialog.setDialogCaption("Repository Check Out Workspace");
		commentDialog.setDialogMessage("Please enter a comment for checking out the workspace.");
		commentDialog.setDialogTitle("Checking Out the Workspace");		
	}

	@Override
	protected void setEnabledState(IAction action) {
		if (IRepoService.INSTANCE.isLoggedIn()) {
			List<EAObjectProxy> objects = EARepoOpUtility.getAllObjectsOfStatus(2097152);
			// A null or empty result disables the action, because there is nothing to check out.
			if ((objects == null) || (objects.size() == 0)) {
				action.setEnabled(false);
			} else {
				action.setEnabled(true);
			}
			// The privilege check comes last, so it overrides an enable set just above.
			if (!IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege("Update EA Workspace")) {
				action.setEnabled(false);
			}
		}
	}

}
