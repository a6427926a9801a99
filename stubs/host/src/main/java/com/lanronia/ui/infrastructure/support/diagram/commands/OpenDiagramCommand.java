/*
 * Stand-in for the host modelling tool: the open-diagram command.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

/**
 * Opens a diagram in a diagram editor.
 */
public class OpenDiagramCommand implements ETCommand {

    private final IProxyDiagram diagram;

    public OpenDiagramCommand(IProxyDiagram diagram) {
        this.diagram = diagram;
    }

    public void execute() {
    }
}
