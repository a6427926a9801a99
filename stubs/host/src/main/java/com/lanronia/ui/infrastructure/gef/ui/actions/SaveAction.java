/*
 * Stand-in for the host modelling tool: the Save Workspace action.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * Saves the current workspace.
 */
public class SaveAction extends Action {
}
