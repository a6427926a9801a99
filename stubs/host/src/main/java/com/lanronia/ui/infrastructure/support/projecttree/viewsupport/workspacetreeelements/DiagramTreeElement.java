/*
 * Stand-in for the host modelling tool: the tree node of a diagram.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.ui.infrastructure.views.model.Deletable;

/**
 * The tree node of a diagram.
 */
public class DiagramTreeElement extends TreeElement implements Deletable {

    public DiagramTreeElement(IDiagramElement diagram, TreeElement parent) {
        super(diagram, parent);
    }
}
