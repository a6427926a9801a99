/*
 * Configures the inherited log-out operation with an input packager and a results processor that
 * take no arguments, plus the public title "Logging Out".
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.LogOutOperation;
import com.lanronia.repository.eastudio.operations.input.LogOutInputPackager;
import com.lanronia.repository.eastudio.operations.results.LogOutResultsProcessor;

public class EALogOutOperation extends LogOutOperation {

	public static final String LOG_OUT_TITLE = "Logging Out";

	public EALogOutOperation() {
		setInputPackager(new LogOutInputPackager());
		setResultsProcesser(new LogOutResultsProcessor());
		
		this.setTitle(LOG_OUT_TITLE);
	}
}
