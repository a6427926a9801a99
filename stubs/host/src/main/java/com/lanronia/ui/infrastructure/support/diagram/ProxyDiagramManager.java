/*
 * Stand-in for the host modelling tool: the lookup of diagrams.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks up the diagrams of the open workspace and holds the diagram listeners.
 */
public class ProxyDiagramManager {

    private static final List<IDiagramEventListener> listeners = new CopyOnWriteArrayList<IDiagramEventListener>();

    /** The diagram with that XMI id in the open workspace; null if none. */
    public static IProxyDiagram getDiagramByXMIID(String xmiId) {
        return null;
    }

    /** Registers a diagram listener. */
    public static void addDiagramEventListener(IDiagramEventListener listener) {
        listeners.add(listener);
    }
}
