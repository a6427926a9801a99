/*
 * Stand-in for the host modelling tool: the open diagrams.
 */
package com.lanronia.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;

import java.util.List;

/**
 * Knows the open diagrams.
 */
public interface IProductDiagramManager {

    /** All open diagrams. */
    List<IDiagram> getOpenDiagrams(boolean flag);
}
