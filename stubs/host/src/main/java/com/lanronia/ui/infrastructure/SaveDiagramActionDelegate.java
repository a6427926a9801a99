/*
 * Stand-in for the host modelling tool: the save-diagram action.
 */
package com.lanronia.ui.infrastructure;

import org.eclipse.jface.action.Action;

/**
 * Saves the diagram of a diagram editor.
 */
public class SaveDiagramActionDelegate extends Action {
}
