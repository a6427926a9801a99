/*
 * Operation fixed to the QUERY_MAPPINGS_TREE type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class QueryMappingsTreeOperation extends AbstractRepoOperation{

	public QueryMappingsTreeOperation() {
		super();
		super.setOperationType( OperationType.QUERY_MAPPINGS_TREE );
	}
}
