/*
 * Stand-in for the host modelling tool: the close-workspace command.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

/**
 * Closes a workspace with its diagrams and property sheets, without prompting or saving.
 */
public class CloseWorkspaceCommand implements ETCommand {

    private final Workspace workspace;

    /**
     * @param prompt ignored: the command never prompts
     */
    public CloseWorkspaceCommand(Workspace workspace, boolean prompt) {
        this.workspace = workspace;
    }

    public void execute() {
        if (workspace != ProductHelper.getWorkspace()) {
            return;
        }
        new CloseDiagramsCommand(ProxyDiagramManager.INSTANCE.getOpenDiagrams(false), false).execute();
        MultiInstancePropertySheet.closeAll();
        ProductHelper.getProduct().getWorkspaceManager().close();
        ModelView.refreshAll();
    }
}
