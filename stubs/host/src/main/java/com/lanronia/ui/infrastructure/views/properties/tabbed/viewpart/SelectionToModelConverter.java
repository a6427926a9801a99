/*
 * Stand-in for the host modelling tool: finds the model object behind a selection.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Finds the model object behind the first element of a selection, which may be a tree node or a
 * model object.
 */
public class SelectionToModelConverter {

    private final Object object;

    public SelectionToModelConverter(ISelection selection) {
        Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        object = first instanceof TreeElement ? ((TreeElement) first).getDataObject() : first;
    }

    /** The model object; null if there is none. */
    public Object getObject() {
        return object;
    }

    public IProxyElement getProxyElement() {
        return object instanceof IProxyElement ? (IProxyElement) object : null;
    }

    public IProxyDiagram getProxyDiagram() {
        return object instanceof IProxyDiagram ? (IProxyDiagram) object : null;
    }

    public IProject getProject() {
        return object instanceof IProject ? (IProject) object : null;
    }

    public Workspace getWorkspace() {
        return object instanceof Workspace ? (Workspace) object : null;
    }

    public IElement getElement() {
        return object instanceof IElement ? (IElement) object : null;
    }
}
