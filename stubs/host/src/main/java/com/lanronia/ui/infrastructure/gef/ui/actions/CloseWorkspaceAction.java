/*
 * Stand-in for the host modelling tool: the Close Workspace action.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * Closes the current workspace.
 */
public class CloseWorkspaceAction extends Action {
}
