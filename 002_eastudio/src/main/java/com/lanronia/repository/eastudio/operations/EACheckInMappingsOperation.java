/*
 * Sets up the inherited check-in-mappings operation with an input packager and a results processor
 * that take no arguments, and labels it "Check In Mappings".
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.CheckInMappingsOperation;
import com.lanronia.repository.eastudio.operations.input.CheckInMappingsInputPackager;
import com.lanronia.repository.eastudio.operations.results.CheckInMappingsResultsProcessor;

public class EACheckInMappingsOperation extends CheckInMappingsOperation {

	private static final String CHECK_IN_MAPPINGS_TITLE = "Check In Mappings";

	/**
	 * Each instance builds its own packager and processor pair.
	 */
	public EACheckInMappingsOperation() {
		setInputPackager(new CheckInMappingsInputPackager());
		setResultsProcesser(new CheckInMappingsResultsProcessor());
		
		this.setTitle(CHECK_IN_MAPPINGS_TITLE);
	}
}
