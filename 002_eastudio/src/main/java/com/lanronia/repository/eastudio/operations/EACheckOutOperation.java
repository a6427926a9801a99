/*
 * Builds a check-out over a list of object proxies and hands the same list to both the input
 * packager and the results processor. The isWorkspace flag chooses the title.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.CheckOutOperation;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.input.CheckOutInputPackager;
import com.lanronia.repository.eastudio.operations.results.CheckOutResultsProcessor;

import java.util.List;

public class EACheckOutOperation extends CheckOutOperation {

	private static final String CHECK_OUT_TITLE = "Checking Out Object(s)";
	private static final String CHECK_OUT_WORKSPACE_TITLE = "Checking Out Workspace";
	
	private boolean isWorkspace;
	
	
	public EACheckOutOperation(List<EAObjectProxy> selectedObjects, boolean isWorkspace) {
		this.isWorkspace = isWorkspace;
		setInputPackager(new CheckOutInputPackager(selectedObjects));
		setResultsProcesser(new CheckOutResultsProcessor(selectedObjects));
		
		// True gives "Checking Out Workspace"; false gives "Checking Out Object(s)".
		if (this.isWorkspace) {
			this.setTitle(CHECK_OUT_WORKSPACE_TITLE);
		} else {
			this.setTitle(CHECK_OUT_TITLE);
		}
	}
}
