/*
 * Stand-in for the host modelling tool: the selection-to-model converter.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import org.eclipse.jface.viewers.ISelection;

/**
 * Finds the model object behind a selection.
 */
public class SelectionToModelConverter {

    private final ISelection selection;

    public SelectionToModelConverter(ISelection selection) {
        this.selection = selection;
    }

    public IProxyElement getProxyElement() {
        return null;
    }

    public IProxyDiagram getProxyDiagram() {
        return null;
    }

    public IProject getProject() {
        return null;
    }

    public Workspace getWorkspace() {
        return null;
    }

    public IElement getElement() {
        return null;
    }
}
