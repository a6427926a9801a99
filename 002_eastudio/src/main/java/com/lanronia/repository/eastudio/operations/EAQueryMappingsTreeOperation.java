/*
 * Configures the inherited query-mappings-tree operation with the title "Query Mappings Tree" and
 * a new input packager and results processor per instance, both taking no arguments.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.QueryMappingsTreeOperation;
import com.lanronia.repository.eastudio.operations.input.QueryMappingsTreeInputPackager;
import com.lanronia.repository.eastudio.operations.results.QueryMappingsTreeResultsProcessor;

public class EAQueryMappingsTreeOperation extends QueryMappingsTreeOperation {

	private static final String QUERY_MAPPINGS_TITLE = "Query Mappings Tree";

	public EAQueryMappingsTreeOperation() {
		setInputPackager(new QueryMappingsTreeInputPackager());
		setResultsProcesser(new QueryMappingsTreeResultsProcessor());
		
		this.setTitle(QUERY_MAPPINGS_TITLE);
	}
}
