/*
 * Stand-in for the host modelling tool: the running product.
 */
package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;

/**
 * The running product.
 */
public interface ICoreProduct {

    WorkspaceManager getWorkspaceManager();
}
