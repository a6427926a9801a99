/*
 * Operation fixed to the DELETE type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class DeleteOperation extends AbstractRepoOperation{
	public DeleteOperation() {
		super();
		super.setOperationType( OperationType.DELETE );
	}
}
