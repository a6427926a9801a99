/*
 * Configures the inherited log-in operation. The name and password go only to the input packager;
 * the results processor receives no credentials.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.LogInOperation;
import com.lanronia.repository.eastudio.operations.input.LogInInputPackager;
import com.lanronia.repository.eastudio.operations.results.LogInResultsProcessor;

public class EALogInOperation extends LogInOperation {

	private static final String LOG_IN_TITLE = "Logging In";

	public EALogInOperation(String name, String password) {
		setInputPackager(new LogInInputPackager(name, password));
		setResultsProcesser(new LogInResultsProcessor());
		
		this.setTitle(LOG_IN_TITLE);
	}
}
