/*
 * Stand-in for the host modelling tool: the Close Workspace action.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the current workspace, offering to save changes first.
 */
public class CloseWorkspaceAction extends Action {

    public CloseWorkspaceAction() {
        super("Close Workspace");
    }

    @Override
    public void run() {
        if (ModelView.canModify(this) && saveChanges()) {
            ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), true));
        }
    }

    /**
     * Offers to save the open diagram editors and the current workspace when they have unsaved
     * changes.
     * @return false if the user cancelled
     */
    public static boolean saveChanges() {
        if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveAllEditors(true)) {
            return false;
        }
        WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
        if (!workspace.isDirty()) {
            return true;
        }
        int answer = new MessageDialog(Display.getCurrent().getActiveShell(), "Save Workspace", null, "Save the changes to workspace '" + workspace.getName() + "'?",
            MessageDialog.QUESTION, 0, "Save", "Don't Save", "Cancel").open();
        if (answer == 0) {
            workspace.save();
        }
        return answer == 0 || answer == 1;
    }
}
