/*
 * Only sets the title on the inherited get-security operation; no input packager or results
 * processor is set here.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.GetSecurityOperation;

public class EAGetSecurityOperation extends GetSecurityOperation {

	public static final String GET_SECURITY_INFO = "Get Security Information";

	public EAGetSecurityOperation() {
		this.setTitle(GET_SECURITY_INFO);
	}
}
