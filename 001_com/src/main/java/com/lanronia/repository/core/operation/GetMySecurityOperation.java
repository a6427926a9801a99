/*
 * Operation fixed to the GET_MY_SECURITY type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class GetMySecurityOperation extends AbstractRepoOperation{
	public GetMySecurityOperation() {
		super();
		super.setOperationType( OperationType.GET_MY_SECURITY );
	}
}
