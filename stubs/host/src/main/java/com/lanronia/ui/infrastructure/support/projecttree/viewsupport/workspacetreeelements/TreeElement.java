/*
 * Stand-in for the host modelling tool: a node of the model tree.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

/**
 * A node of the model tree.
 */
public class TreeElement {

    private final Object dataObject;
    private final TreeElement parent;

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
}
