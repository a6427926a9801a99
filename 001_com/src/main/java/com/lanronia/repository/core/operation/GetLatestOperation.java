/*
 * Operation fixed to the GET_LATEST type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class GetLatestOperation extends AbstractRepoOperation{

	public GetLatestOperation() {
		super();
		super.setOperationType( OperationType.GET_LATEST );
	}
}
