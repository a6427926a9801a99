/*
 * Stand-in for the host modelling tool: the close-diagrams command.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import java.util.List;

/**
 * Closes open diagrams without saving.
 */
public class CloseDiagramsCommand implements ETCommand {

    private final List<IDiagram> diagrams;

    public CloseDiagramsCommand(List<IDiagram> diagrams, boolean prompt) {
        this.diagrams = diagrams;
    }

    public void execute() {
    }
}
