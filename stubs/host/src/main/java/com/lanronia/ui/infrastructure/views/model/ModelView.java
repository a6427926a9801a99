/*
 * Stand-in for the host modelling tool: the model tree view.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.actions.IActionEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The model tree: workspace, projects, diagrams.
 */
public class ModelView extends ViewPart {

    public static final String ID = "com.lanronia.ui.infrastructure.modelView";

    private static final List<IActionEventListener> actionListeners = new CopyOnWriteArrayList<IActionEventListener>();
    private static final List<IModelViewUpdateMenuHandler> menuHandlers = new CopyOnWriteArrayList<IModelViewUpdateMenuHandler>();

    private TreeViewer viewer;

    /** Registers a listener asked before New Model, New Project and Delete. */
    public static void addActionEventListener(IActionEventListener listener) {
        actionListeners.add(listener);
    }

    /** Registers a handler told each time the context menu is about to show. */
    public static void addUpdateMenuHandler(IModelViewUpdateMenuHandler handler) {
        menuHandlers.add(handler);
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent, SWT.MULTI);
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
