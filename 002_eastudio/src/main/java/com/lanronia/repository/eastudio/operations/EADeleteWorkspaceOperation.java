/*
 * Configures the inherited delete operation to remove a workspace. The GUID passed to the
 * constructor goes only to the input packager; the results processor takes no arguments.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.DeleteOperation;
import com.lanronia.repository.eastudio.operations.input.DeleteWorkspaceInputPackager;
import com.lanronia.repository.eastudio.operations.results.DeleteWorkspaceResultsProcessor;

public class EADeleteWorkspaceOperation extends DeleteOperation {

	public static final String DELETE_WORKSPACE_TITLE = "Deleting the Workspace";

	public EADeleteWorkspaceOperation(String objectGUID) {
		setInputPackager(new DeleteWorkspaceInputPackager(objectGUID));
		setResultsProcesser(new DeleteWorkspaceResultsProcessor());
		
		this.setTitle(DELETE_WORKSPACE_TITLE);
	}
}
