/*
 * Opens the security center dialog and commits the edits made in it. runAction fetches the full
 * security info first and stops if that fails. It then builds an EASecurityCenterManager over the
 * dialog and that info, read-only unless the user holds "Update Security Info", and passes both to
 * the dialog before opening it. OK commits the changes, and a successful commit refreshes the
 * user's own privileges. resetState clears the manager in finally, however runAction ends.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.dialogs.securitycenter.EASecurityCenterManager;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EAGetSecurityOperation;
import com.lanronia.repository.ui.actions.AbstractSecurityCenterActionDelegate;
import com.lanronia.repository.ui.dialogs.securitycenter.ISecurityCenterManager;
import com.lanronia.repository.ui.dialogs.securitycenter.SecurityCenterDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.ui.PlatformUI;

public class SecurityCenterActionDelegate extends
		AbstractSecurityCenterActionDelegate {
	
	/**
	 * Both fields are filled anew on each run: the operation by getSecurityInfo and the manager by
	 * initSecurityData. customizeDialog reads both, so it must come after those two calls.
	 */
	private IRepoOperation securityInfoOperation;
	private ISecurityCenterManager securityCenterManager;	

	@Override
	protected void customizeDialog() {
		SecurityCenterDialog dialog = (SecurityCenterDialog) getDialog();
		dialog.setSecurityInfo(securityInfoOperation);
		dialog.setSecurityCenterManager(securityCenterManager);
	}

	protected boolean getSecurityInfo() {
		securityInfoOperation = new EAGetSecurityOperation();
		IRepoOpRunner.INSTANCE.execute(securityInfoOperation, true);
		return securityInfoOperation.getIsSuccess();
	}

	@Override
	protected <T extends TitleAreaDialog> T createDialog() {
		return (T) new SecurityCenterDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell());
	}

	protected void initSecurityData() {
		SecurityCenterDialog dialog = (SecurityCenterDialog) getDialog();
		securityCenterManager = new EASecurityCenterManager(dialog,
				securityInfoOperation);
		boolean canUpdateSecurity = IRepoService.INSTANCE
				.getSecurityManager().canAccessPrivilege("Update Security Info");
		securityCenterManager.setReadOnly(!canUpdateSecurity);
	}

	protected void runAction(IAction action) {
		try {
			boolean securityRetrieved = getSecurityInfo();
			if (!securityRetrieved) {
				return;
			}

			initSecurityData();
			TitleAreaDialog dialog = getDialog();

			// Cancel, or any result other than OK, skips the commit.
			if (dialog != null) {
				customizeDialog();
				int result = dialog.open();
				if (result == TitleAreaDialog.OK) {
					runOperation(action);
				}
			} else {
				runOperation(action);
			}

		} finally {
			resetState();
		}
	}
	
	@Override
	protected void runOperation(IAction action) {
		// The user's own privileges are reloaded only after a successful commit, the same refresh
		// that follows login.
		boolean commitSucceeded = securityCenterManager.commitChanges(false);
		if(commitSucceeded){
			IRepoOperation getMyPrivileges = new EAGetMySecurityOperation();
			IRepoOpRunner.INSTANCE.execute(getMyPrivileges, true);
		}
	}

	@Override 
	protected void resetState() {
		super.resetState();
		securityCenterManager = null;
	}
	
	@Override
	protected void setEnabledState(IAction action) {
		// Disables the action only when the user holds neither privilege; holding either leaves
		// the state unchanged, and this method never enables it.
		if (!IRepoService.INSTANCE.getSecurityManager()
				.canAccessPrivilege("Access Security Info")
				&& !IRepoService.INSTANCE.getSecurityManager()
						.canAccessPrivilege("Update Security Info")) {
			action.setEnabled(false);
		}
	}

}
