/*
 * Operation fixed to the CHANGE_PASSWORD type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class ChangePasswordOperation extends AbstractRepoOperation{

	public ChangePasswordOperation() {
		super();
		super.setOperationType( OperationType.CHANGE_PASSWORD );
	}
}
