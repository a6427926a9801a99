/*
 * Stand-in for the host modelling tool: diagram callbacks.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

/**
 * Told when a diagram was created.
 */
public interface IDiagramEventListener {

    void onDiagramCreate(IProxyDiagram diagram);
}
