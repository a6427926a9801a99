/*
 * Operation fixed to the CHECK_IN type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class CheckInOperation extends AbstractRepoOperation{
	public CheckInOperation() {
		super();
		super.setOperationType( OperationType.CHECK_IN );
	}
}
