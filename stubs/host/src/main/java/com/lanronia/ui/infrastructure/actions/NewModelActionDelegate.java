/*
 * Stand-in for the host modelling tool: the New Model action.
 */
package com.lanronia.ui.infrastructure.actions;

import org.eclipse.jface.action.Action;

/**
 * Creates a top-level project (model).
 */
public class NewModelActionDelegate extends Action {
}
