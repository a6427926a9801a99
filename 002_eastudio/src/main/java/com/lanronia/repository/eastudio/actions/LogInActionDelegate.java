/*
 * Logs in with the given credentials, and only on success updates the remember-me setting from the
 * login dialog and fetches the current user's own privileges. A failed login leaves both
 * untouched.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
import com.lanronia.repository.ui.actions.AbstractLogInActionDelegate;
import com.lanronia.repository.ui.dialogs.LogInDialog;
import com.lanronia.repository.ui.dialogs.RememberMeUtility;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

public class LogInActionDelegate extends AbstractLogInActionDelegate {

	@Override
	protected void runLogin(String username, String password) {
		
		IRepoOperation loginOperation = new EALogInOperation(username, password);
		IRepoOpRunner.INSTANCE.execute(loginOperation, true);

		if (loginOperation.getIsSuccess()) {
			LogInDialog dialog = (LogInDialog) getDialog();			
			RememberMeUtility.updateRememberMe(dialog.getRememberMe(), username, password);
			// SecurityCenterActionDelegate reruns this same operation after security changes are
			// committed.
			IRepoOperation getMyPrivileges = new EAGetMySecurityOperation();
			IRepoOpRunner.INSTANCE.execute(getMyPrivileges, true);
		}
		
	}

}
