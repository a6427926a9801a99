/*
 * Stand-in for the host modelling tool: the close-workspace command.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.resources.Workspace;

/**
 * Closes a workspace without saving.
 */
public class CloseWorkspaceCommand implements ETCommand {

    private final Workspace workspace;

    public CloseWorkspaceCommand(Workspace workspace, boolean prompt) {
        this.workspace = workspace;
    }

    public void execute() {
    }
}
