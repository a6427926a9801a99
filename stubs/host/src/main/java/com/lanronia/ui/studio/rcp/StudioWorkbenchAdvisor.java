/*
 * Stand-in for the host modelling tool: the workbench advisor of the application.
 */
package com.lanronia.ui.studio.rcp;

import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The workbench advisor of the application.
 */
public class StudioWorkbenchAdvisor extends WorkbenchAdvisor {

    private static StudioWorkbenchAdvisor instance;

    private boolean openWorkspace = true;

    public StudioWorkbenchAdvisor() {
        instance = this;
    }

    public static StudioWorkbenchAdvisor getInstance() {
        return instance;
    }

    /** false keeps the launch dialog's workspace from being opened. */
    public void setOpenWorkspace(boolean openWorkspace) {
        this.openWorkspace = openWorkspace;
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return null;
    }
}
