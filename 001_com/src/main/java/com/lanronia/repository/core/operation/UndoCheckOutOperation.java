/*
 * Operation fixed to the UNDO_CHECK_OUT type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class UndoCheckOutOperation extends AbstractRepoOperation{
	public UndoCheckOutOperation() {
		super();
		super.setOperationType( OperationType.UNDO_CHECK_OUT );
	}
}
