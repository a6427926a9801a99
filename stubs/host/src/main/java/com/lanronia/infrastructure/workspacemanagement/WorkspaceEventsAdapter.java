/*
 * Stand-in for the host modelling tool: workspace callbacks with no-op defaults.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.resources.Workspace;

/**
 * Workspace callbacks; subclasses override what they need. Pre-events may veto.
 */
public class WorkspaceEventsAdapter {

    public WorkspaceEventsAdapter() {
    }

    /** @param fullPath the full path of the workspace file about to be opened */
    public boolean onWorkspacePreOpen(String fullPath) {
        return true;
    }

    public void onWorkspaceOpened(Workspace workspace) {
    }

    public void onWorkspaceClosed(Workspace workspace) {
    }

    public void onWorkspaceCreated(Workspace workspace) {
    }

    public void onWorkspaceSaved(Workspace workspace) {
    }
}
