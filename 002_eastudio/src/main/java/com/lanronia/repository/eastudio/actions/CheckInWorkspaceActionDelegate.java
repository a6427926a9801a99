/*
 * Checks in every workspace object whose status matches mask 917504 as one operation, passing true
 * rather than the false used for selection-based check-in. The action is enabled only when that
 * query finds at least one object and the user holds the update privilege; when not logged in, its
 * state is left as it was. The dialog takes its auto-publish default and override from the current
 * workspace, which is fetched anew on each call rather than cached.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EACheckInOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractCheckInActionDelegate;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.List;

import org.eclipse.jface.action.IAction;

public class CheckInWorkspaceActionDelegate extends AbstractCheckInActionDelegate
{
	private Workspace workspace;

	public void runOperation(IAction action)
	{
		IRepoOperation operation = new EACheckInOperation(EARepoOpUtility.getAllObjectsOfStatus(917504), true);
		setCommentInOperation(operation);
		setAutoPublishInOperation(operation);
		IRepoOpRunner.INSTANCE.execute(operation, true);
	}

	protected void customizeDialog()
	{
		AutoPublishCommentDialog commentDialog = (AutoPublishCommentDialog) getDialog();
		commentDialog.setDialogCaption("Repository Check In Workspace");
		commentDialog.setDialogMessage("Please enter a comment for checking in the workspace.");
		commentDialog.setDialogTitle("Checking in the Workspace");
		commentDialog.setAutoPublishStatus(getWorkSpace().isAutoPublish());
		commentDialog.setIsAutoPublishOverride(getWorkSpace().isAutoPublishOverride());
		commentDialog.setIsCheckInAction(true);	
	}

	protected void setEnabledState(IAction action)
	{
		if (IRepoService.INSTANCE.isLoggedIn())
		{
			List<EAObjectProxy> objects = EARepoOpUtility.getAllObjectsOfStatus(917504);

			// A null or an empty result both count as nothing to check in.
			if (objects == null || objects.size() == 0)
				action.setEnabled(false);
			else
				action.setEnabled(true);

			if (!IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege("Update EA Workspace"))
			{
				action.setEnabled(false);
			}
		}
	}

	protected Workspace getWorkSpace()
	{
		return EARepoOpUtility.getWorkspace();
	}
}
