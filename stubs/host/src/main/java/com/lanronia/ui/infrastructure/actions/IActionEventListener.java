/*
 * Stand-in for the host modelling tool: the action pre-execute callback.
 */
package com.lanronia.ui.infrastructure.actions;

/**
 * Asked before New Model, New Project and Delete run; false skips the action.
 */
public interface IActionEventListener {

    /** @param obj the action about to run */
    boolean firePreExecute(Object obj);
}
