/*
 * Stand-in for the host modelling tool: the open-workspace command.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Opens a workspace file.
 */
public class OpenWorkspaceCommand implements ETCommand {

    private final String workspaceFile;

    public OpenWorkspaceCommand(String workspaceFile) {
        this.workspaceFile = workspaceFile;
    }

    public void execute() {
    }
}
