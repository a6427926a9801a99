/*
 * Operation fixed to the ADD type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class AddOperation extends AbstractRepoOperation{

	public AddOperation() {
		super();
		super.setOperationType( OperationType.ADD );
	}
}
