/*
 * Operation fixed to the MODIFY_SECURITY type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class ModifySecurityOperation extends AbstractRepoOperation{

	public ModifySecurityOperation() {
		super();
		super.setOperationType( OperationType.MODIFY_SECURITY );
	}
}
