/*
 * Stand-in for the host modelling tool: the workspace current when none is open.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.resources.WorkspaceImpl;

/**
 * The workspace that is current when none is open.
 */
public class NullWorkspace extends WorkspaceImpl {
}
