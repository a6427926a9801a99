/*
 * Configures the inherited get-latest operation for a workspace. The cleanGet flag reaches both
 * the input packager and the results processor, so the request and the handling of its results see
 * the same choice; the GUID goes only to the packager.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.GetLatestOperation;
import com.lanronia.repository.eastudio.operations.input.GetLatestWorkspaceInputPackager;
import com.lanronia.repository.eastudio.operations.results.getlatest.GetLatestWorkspaceResultsProcessor;

public class EAGetLatestWorkspaceOperation extends GetLatestOperation {

	public static final String GET_LATEST_TITLE = "Getting the Workspace";

	public EAGetLatestWorkspaceOperation(boolean cleanGet, String objectGUID) {
		setInputPackager(new GetLatestWorkspaceInputPackager(cleanGet, objectGUID));
		setResultsProcesser(new GetLatestWorkspaceResultsProcessor(cleanGet));
		
		this.setTitle(GET_LATEST_TITLE);
	}
}
