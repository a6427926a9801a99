package com.lanronia.repository.eastudio.globalstate;

/**
 * Process-wide switches that change how event handlers behave while an operation runs.
 */
public enum GlobalState {
	/** Keeps the repo statuses when the workspace is closed. */
	KEEP_REPO_STATUS,
	/** Keeps the session logged in while a workspace is switched. */
	STAY_LOGGED_IN
}
