/*
 * Stand-in for the host modelling tool: the tree node of a project.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.views.model.Deletable;

/**
 * The tree node of a project.
 */
public class ProjectProxyTreeElement extends TreeElement implements Deletable {

    public ProjectProxyTreeElement(IProject project, TreeElement parent) {
        super(project, parent);
    }
}
