/*
 * Stand-in for the host modelling tool: the open-workspace command.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.model.ModelView;

/**
 * Closes the current workspace and opens a workspace file, re-reading every file.
 */
public class OpenWorkspaceCommand implements ETCommand {

    private final String workspaceFile;

    public OpenWorkspaceCommand(String workspaceFile) {
        this.workspaceFile = workspaceFile;
    }

    public void execute() {
        new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false).execute();
        if (ProductHelper.getProduct().getWorkspaceManager().open(workspaceFile)) {
            InfrastructurePlugin.getDefault().addRecentWorkspace(ProductHelper.getWorkspace().getLocation());
        }
        ModelView.refreshAll();
    }
}
