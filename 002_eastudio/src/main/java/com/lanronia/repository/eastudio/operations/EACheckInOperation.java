/*
 * Builds a check-in over a list of object proxies. The same list feeds both the input packager and
 * the results processor, and the title depends on whether the workspace as a whole is being
 * checked in. On failure, the statuses captured by the input packager are put back.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.operation.CheckInOperation;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.input.CheckInInputPackager;
import com.lanronia.repository.eastudio.operations.results.CheckInResultsProcessor;

import java.util.List;

public class EACheckInOperation extends CheckInOperation {

	private static final String CHECK_IN_TITLE = "Checking In Object(s)";
	private static final String CHECK_IN_WORKSPACE_TITLE = "Checking In Workspace";
	
	private boolean isWorkspace;
	
	
	public EACheckInOperation(List<EAObjectProxy> selectedObjects, boolean isWorkspace) {
		this.isWorkspace = isWorkspace;
		setInputPackager(new CheckInInputPackager(selectedObjects));
		setResultsProcesser(new CheckInResultsProcessor(selectedObjects));
		
		if (this.isWorkspace) {
			this.setTitle(CHECK_IN_WORKSPACE_TITLE);
		} else {
			this.setTitle(CHECK_IN_TITLE);
		}
	}
	
	/**
	 * Returns the base class's error, but first restores the packager's original status map
	 * through EARepoOpUtility. The cast assumes the packager set in the constructor is still in
	 * place.
	 */
	@Override
	public IRepoError processFailure() {
		IRepoError error = super.processFailure();
		
		CheckInInputPackager inputPackager = (CheckInInputPackager)getInputPackager();		
		EARepoOpUtility.restoreOriginalStatus(inputPackager.getOriginalStatusMap());
		
		return error;	
	}
	
	
}
