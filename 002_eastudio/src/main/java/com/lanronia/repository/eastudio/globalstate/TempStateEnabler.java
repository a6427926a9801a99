/*
 * Records the flag's value at construction and writes it back in reset, so without a reset call
 * the state stays enabled. Enablers must reset in reverse order of creation: resetting the outer
 * one first and then the inner one leaves the state on.
 */
package com.lanronia.repository.eastudio.globalstate;

/**
 * Turns a global state on until reset, which puts back the value it had before, so nested
 * enablers of the same state leave it on until the outermost one resets.
 */
public class TempStateEnabler {

	private final GlobalState state;
	private final boolean previous;

	public TempStateEnabler(GlobalState state) {
		this.state = state;
		this.previous = GlobalStateManager.INSTANCE.isStateEnabled(state);
		GlobalStateManager.INSTANCE.setStateEnabled(state, true);
	}

	public void reset() {
		GlobalStateManager.INSTANCE.setStateEnabled(state, previous);
	}
}
