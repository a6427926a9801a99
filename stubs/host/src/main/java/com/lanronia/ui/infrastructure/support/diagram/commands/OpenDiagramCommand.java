/*
 * Stand-in for the host modelling tool: the open-diagram command.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a diagram of the current workspace in a diagram editor.
 */
public class OpenDiagramCommand implements ETCommand {

    private final IProxyDiagram diagram;

    public OpenDiagramCommand(IProxyDiagram diagram) {
        this.diagram = diagram;
    }

    /** Opens the current workspace's diagram with the same XMI id; does nothing if there is none. */
    public void execute() {
        IProxyDiagram current = ProxyDiagramManager.getDiagramByXMIID(diagram.getDiagramElement().getXMIID());
        if (current == null) {
            return;
        }
        try {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new DiagramEditor.Input(current), DiagramEditor.ID);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }
}
