/*
 * Configures the inherited get-info operation to fetch workspace information, giving it a
 * workspace-info input packager, a matching results processor and the title "Getting Workspace
 * Information".
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.GetInfoOperation;
import com.lanronia.repository.eastudio.operations.input.GetWorkspaceInfoInputPackager;
import com.lanronia.repository.eastudio.operations.results.GetWorkspaceInfoResultsProcessor;

public class EAGetWorkspaceInfoOperation extends GetInfoOperation {

	public static final String GET_INFO_TITLE = "Getting Workspace Information";

	public EAGetWorkspaceInfoOperation() {
		setInputPackager(new GetWorkspaceInfoInputPackager());
		setResultsProcesser(new GetWorkspaceInfoResultsProcessor());
		
		this.setTitle(GET_INFO_TITLE);
	}
}
