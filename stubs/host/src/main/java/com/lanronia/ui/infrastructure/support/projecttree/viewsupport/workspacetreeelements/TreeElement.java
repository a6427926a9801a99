/*
 * Stand-in for the host modelling tool: a node of the model tree.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.Objects;

/**
 * A node of the model tree. Nodes are equal when their model objects have the same id, so a
 * selection survives the workspace being read again.
 */
public class TreeElement {

    private final Object dataObject;
    private final TreeElement parent;

    /**
     * @param parent the parent node; null for the workspace node
     */
    public TreeElement(Object dataObject, TreeElement parent) {
        this.dataObject = dataObject;
        this.parent = parent;
    }

    /** The model object behind this node. */
    public Object getDataObject() {
        return dataObject;
    }

    public TreeElement getParent() {
        return parent;
    }

    private Object getId() {
        if (dataObject instanceof Workspace) {
            return ((Workspace) dataObject).getUniqueId();
        }
        if (dataObject instanceof IVersionableElement) {
            return ((IVersionableElement) dataObject).getXMIID();
        }
        return dataObject;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Objects.equals(getId(), ((TreeElement) other).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
}
