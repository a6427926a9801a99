/*
 * Logs the user out by running a single log-out operation through the shared runner; createDialog
 * returns null, so no dialog is built.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.ui.actions.AbstractLogOutActionDelegate;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;

public class LogOutActionDelegate extends AbstractLogOutActionDelegate {

	@Override
	protected void runOperation(IAction action) {
		
		IRepoOperation logoutOperation = new EALogOutOperation();
		IRepoOpRunner.INSTANCE.execute(logoutOperation, true);
		
	}

	@Override
	protected <T extends TitleAreaDialog> T createDialog() {
		return null;
	}

}
