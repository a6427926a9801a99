/*
 * Operation fixed to the LOG_IN type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class LogInOperation extends AbstractRepoOperation{

	public LogInOperation() {
		super();
		super.setOperationType( OperationType.LOG_IN );
	}
}
