/*
 * Operation fixed to the GET_SECURITY type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class GetSecurityOperation extends AbstractRepoOperation{
	public GetSecurityOperation() {
		super();
		super.setOperationType( OperationType.GET_SECURITY );
	}
}
