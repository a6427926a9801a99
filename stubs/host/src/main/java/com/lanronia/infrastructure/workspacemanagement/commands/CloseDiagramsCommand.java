/*
 * Stand-in for the host modelling tool: the close-diagrams command.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

/**
 * Closes open diagrams without prompting or saving.
 */
public class CloseDiagramsCommand implements ETCommand {

    private final List<IDiagram> diagrams;

    /**
     * @param prompt ignored: the command never prompts
     */
    public CloseDiagramsCommand(List<IDiagram> diagrams, boolean prompt) {
        this.diagrams = diagrams;
    }

    public void execute() {
        for (IDiagram diagram : diagrams) {
            DiagramEditor editor = (DiagramEditor) diagram;
            editor.getSite().getPage().closeEditor(editor, false);
        }
    }
}
