/*
 * Reads the new password entered in the change-password dialog and submits it to the repository as
 * a change-password operation through the shared operation runner; the inherited dialog is cast,
 * so it must be a ChangePasswordDialog.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.eastudio.operations.EAChangePasswordOperation;
import com.lanronia.repository.ui.actions.AbstractChangePasswordActionDelegate;
import com.lanronia.repository.ui.dialogs.ChangePasswordDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import org.eclipse.jface.action.IAction;

public class ChangePasswordActionDelegate extends AbstractChangePasswordActionDelegate
{
	protected void runOperation(IAction action)
	{
		ChangePasswordDialog dialog = (ChangePasswordDialog) getDialog();

		String newPassword = dialog.getNewPassword();

		IRepoOperation operation = new EAChangePasswordOperation(newPassword);
		IRepoOpRunner.INSTANCE.execute(operation, true);
	}
}
