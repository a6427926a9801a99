/*
 * Stand-in for the host modelling tool: the handle of a diagram, open or not.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

/**
 * The handle of a diagram of an open project, open or not.
 */
public interface IProxyDiagram {

    IDiagramElement getDiagramElement();

    IProject getProject();

    /** Full path of the diagram file. */
    String getLocation();
}
