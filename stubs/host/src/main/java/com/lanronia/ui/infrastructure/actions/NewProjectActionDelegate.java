/*
 * Stand-in for the host modelling tool: the New Project action.
 */
package com.lanronia.ui.infrastructure.actions;

import org.eclipse.jface.action.Action;

/**
 * Creates a child project in the selected project.
 */
public class NewProjectActionDelegate extends Action {
}
