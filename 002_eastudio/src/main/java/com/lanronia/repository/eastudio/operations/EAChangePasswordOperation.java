/*
 * Configures the inherited change-password operation so that the input packager and the results
 * processor both receive the same new password, and fixes the title.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.ChangePasswordOperation;
import com.lanronia.repository.eastudio.operations.input.ChangePasswordInputPackager;
import com.lanronia.repository.eastudio.operations.results.ChangePasswordResultsProcessor;

public class EAChangePasswordOperation extends ChangePasswordOperation {

	private static final String CHANGE_PASSWORD_TITLE = "Changing Password";

	/**
	 * newPassword is passed on unchanged; this constructor does no null or empty check.
	 */
	public EAChangePasswordOperation(String newPassword) {
		setInputPackager(new ChangePasswordInputPackager(newPassword));
		setResultsProcesser(new ChangePasswordResultsProcessor(newPassword));
		
		this.setTitle(CHANGE_PASSWORD_TITLE);
	}
}
