/*
 * Operation fixed to the REDO_CHECK_OUT type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class RedoCheckOutOperation extends AbstractRepoOperation{
	public RedoCheckOutOperation() {
		super();
		super.setOperationType( OperationType.REDO_CHECK_OUT );
	}
}
