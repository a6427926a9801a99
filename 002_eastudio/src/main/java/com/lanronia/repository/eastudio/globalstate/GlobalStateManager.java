/*
 * Keeps one shared set of enabled GlobalState flags; callers test and switch the flags through the
 * single INSTANCE.
 */
package com.lanronia.repository.eastudio.globalstate;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Holds which global states are on. Shared by the UI thread and the job threads.
 */
public class GlobalStateManager {

	public static final GlobalStateManager INSTANCE = new GlobalStateManager();

	/**
	 * The synchronized wrapper makes each add, remove and contains atomic, but a test followed by
	 * a set is not one atomic step.
	 */
	private final Set<GlobalState> enabledStates = Collections.synchronizedSet(EnumSet.noneOf(GlobalState.class));

	private GlobalStateManager() {
	}

	public boolean isStateEnabled(GlobalState state) {
		return enabledStates.contains(state);
	}

	public void setStateEnabled(GlobalState state, boolean enabled) {
		if (enabled) {
			enabledStates.add(state);
		} else {
			enabledStates.remove(state);
		}
	}
}
