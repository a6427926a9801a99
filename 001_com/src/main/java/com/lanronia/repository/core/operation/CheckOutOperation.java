/*
 * Operation fixed to the CHECK_OUT type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class CheckOutOperation extends AbstractRepoOperation{
	public CheckOutOperation() {
		super();
		super.setOperationType( OperationType.CHECK_OUT );
	}
}
