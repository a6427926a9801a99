/*
 * Stand-in for the host modelling tool: the lookup of diagrams and of open diagrams.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Looks up the diagrams of the open workspace, knows the open diagram editors and holds the
 * diagram listeners.
 */
public class ProxyDiagramManager implements IProductDiagramManager {

    public static final ProxyDiagramManager INSTANCE = new ProxyDiagramManager();

    private static final List<IDiagramEventListener> listeners = new CopyOnWriteArrayList<IDiagramEventListener>();

    /** The diagram with that XMI id in the open workspace; null if none. */
    public static IProxyDiagram getDiagramByXMIID(String xmiId) {
        IVersionableElement element = ((WorkspaceImpl) ProductHelper.getWorkspace()).findElement(xmiId);
        return element instanceof IProxyDiagram ? (IProxyDiagram) element : null;
    }

    /** Registers a diagram listener. */
    public static void addDiagramEventListener(IDiagramEventListener listener) {
        listeners.add(listener);
    }

    /** Tells the diagram listeners that diagram was created. */
    public static void diagramCreated(IProxyDiagram diagram) {
        for (IDiagramEventListener listener : listeners) {
            listener.onDiagramCreate(diagram);
        }
    }

    /** The diagram editors of all workbench windows; call on the UI thread. */
    public List<IDiagram> getOpenDiagrams(boolean flag) {
        List<IDiagram> diagrams = new ArrayList<IDiagram>();
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                for (IEditorReference reference : page.getEditorReferences()) {
                    if (reference.getEditor(false) instanceof DiagramEditor) {
                        diagrams.add((DiagramEditor) reference.getEditor(false));
                    }
                }
            }
        }
        return diagrams;
    }
}
