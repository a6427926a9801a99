/*
 * Stand-in for the host modelling tool: the Save Workspace action.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Saves the open diagram editors and the current workspace.
 */
public class SaveAction extends Action {

    public SaveAction() {
        super("Save Workspace");
    }

    @Override
    public void run() {
        if (ProductHelper.hasCurrentWorkspace() && ModelView.canModify(this)) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveAllEditors(false);
            ProductHelper.getWorkspace().save();
        }
    }
}
