/*
 * Only sets the title of the inherited modify-security operation; no packager or processor is
 * configured here.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.ModifySecurityOperation;

public class EAModifySecurityOperation extends ModifySecurityOperation {

	public static final String MODIFY_SECURITY_INFO = "Modify Security Information";
	
	public EAModifySecurityOperation() {
		this.setTitle(MODIFY_SECURITY_INFO);
	}
}
