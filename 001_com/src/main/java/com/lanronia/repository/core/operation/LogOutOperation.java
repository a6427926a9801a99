/*
 * Operation fixed to the LOG_OUT type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class LogOutOperation extends AbstractRepoOperation{

	public LogOutOperation() {
		super();
		super.setOperationType( OperationType.LOG_OUT );
	}
}
