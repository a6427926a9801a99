/*
 * Configures the inherited get-my-security operation with a results processor and a title only;
 * unlike most operations here, this constructor sets no input packager.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.GetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.results.GetMySecurityResultsProcessor;

public class EAGetMySecurityOperation extends GetMySecurityOperation {

	public static final String GET_MY_SECURITY_INFO = "Get My Security Information";

	public EAGetMySecurityOperation() {
		setResultsProcesser(new GetMySecurityResultsProcessor());
		
		this.setTitle(GET_MY_SECURITY_INFO);
	}
}
