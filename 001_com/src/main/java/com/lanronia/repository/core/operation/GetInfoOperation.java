/*
 * Operation fixed to the GET_INFO type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class GetInfoOperation extends AbstractRepoOperation{
	public GetInfoOperation() {
		super();
		super.setOperationType( OperationType.GET_INFO );
	}
}
