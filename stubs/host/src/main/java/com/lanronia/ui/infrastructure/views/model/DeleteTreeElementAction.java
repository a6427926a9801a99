/*
 * Stand-in for the host modelling tool: the Delete action of the model view.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.utils.ETArrayList;
import org.eclipse.jface.action.Action;

/**
 * Deletes the selected projects and diagrams.
 */
public class DeleteTreeElementAction extends Action {

    private final ETArrayList<Deletable> selections = new ETArrayList<Deletable>();

    /** The nodes about to be deleted. */
    public ETArrayList<Deletable> getSelections() {
        return selections;
    }
}
