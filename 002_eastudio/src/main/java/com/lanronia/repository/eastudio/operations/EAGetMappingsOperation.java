/*
 * Sets up the inherited get-mappings operation with an input packager and a results processor that
 * take no arguments, plus the title "Get Mappings"; each instance gets its own pair.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.GetMappingsOperation;
import com.lanronia.repository.eastudio.operations.input.GetMappingsInputPackager;
import com.lanronia.repository.eastudio.operations.results.GetMappingsResultsProcessor;

public class EAGetMappingsOperation extends GetMappingsOperation {
	private static final String GET_MAPPINGS_TITLE = "Get Mappings";

	public EAGetMappingsOperation() {
		setInputPackager(new GetMappingsInputPackager());
		setResultsProcesser(new GetMappingsResultsProcessor());
		
		this.setTitle(GET_MAPPINGS_TITLE);
	}
}
