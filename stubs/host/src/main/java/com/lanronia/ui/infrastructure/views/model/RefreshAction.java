/*
 * Stand-in for the host modelling tool: the model view's refresh action.
 */
package com.lanronia.ui.infrastructure.views.model;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Refreshes the model tree and its labels.
 */
public class RefreshAction extends Action {

    private final TreeViewer viewer;

    public RefreshAction(TreeViewer viewer) {
        super("Refresh");
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.refresh(true);
    }
}
