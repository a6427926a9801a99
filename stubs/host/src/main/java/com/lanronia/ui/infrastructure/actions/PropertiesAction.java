/*
 * Stand-in for the host modelling tool: the action that opens a property sheet.
 */
package com.lanronia.ui.infrastructure.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Opens a new property sheet.
 */
public class PropertiesAction extends Action {

    private IWorkbenchPartSite site;

    public PropertiesAction() {
        super("Properties");
    }

    public void setActivePart(IWorkbenchPartSite site) {
        this.site = site;
    }

    /** Opens a new property sheet for element. */
    public void run(Object element) {
    }
}
