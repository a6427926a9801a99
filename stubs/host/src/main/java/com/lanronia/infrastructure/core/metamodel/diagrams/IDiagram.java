/*
 * Stand-in for the host modelling tool: an open diagram.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

/**
 * An open diagram.
 */
public interface IDiagram {

    void setDirty(boolean dirty);

    IProxyDiagram getProxyDiagram();
}
