/*
 * Stand-in for the host modelling tool: the workspace current when none is open.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.resources.WorkspaceImpl;

/**
 * The workspace that is current when none is open: no file, no projects, no signature.
 */
public class NullWorkspace extends WorkspaceImpl {

    public NullWorkspace() {
        super("DCE.00000000-0000-0000-0000-000000000000");
    }
}
