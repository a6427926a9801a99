/*
 * Configures the inherited add operation with an add-workspace input packager, a matching results
 * processor and the title "Adding Workspace"; every operation instance gets its own new packager
 * and processor.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.AddOperation;
import com.lanronia.repository.eastudio.operations.input.AddWorkspaceInputPackager;
import com.lanronia.repository.eastudio.operations.results.AddWorkspaceResultsProcessor;

public class EAAddWorkspaceOperation extends AddOperation {
	private static final String ADD_TITLE = "Adding Workspace";

	public EAAddWorkspaceOperation() {
		setInputPackager( new AddWorkspaceInputPackager());
		setResultsProcesser(new AddWorkspaceResultsProcessor());
		
		this.setTitle(ADD_TITLE);
	}
}
