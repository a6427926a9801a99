/*
 * Passes operation status text and progress from core code to whichever RepoJob the manager
 * currently holds as running.
 */
package com.lanronia.repository.ui.job;

import com.lanronia.repository.core.operation.IOperationStatusUpdater;

public class RepoJobStatusUpdaterImpl implements IOperationStatusUpdater {

	public RepoJobStatusUpdaterImpl() {
	}

	public void updateStatus(String statusText, int percentCompleted) {
		RepoJobManager.INSTANCE.getCurrentJob().updateStatus(statusText, percentCompleted);
	}
}
