/*
 * Operation fixed to the GET_MAPPINGS type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class GetMappingsOperation extends AbstractRepoOperation{

	public GetMappingsOperation() {
		super();
		super.setOperationType( OperationType.GET_MAPPINGS );
	}
}
