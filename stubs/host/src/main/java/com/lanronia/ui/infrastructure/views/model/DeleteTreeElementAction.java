/*
 * Stand-in for the host modelling tool: the Delete action of the model view.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Deletes the selected projects and diagrams.
 */
public class DeleteTreeElementAction extends Action {

    private final ModelView view;
    private final ETArrayList<Deletable> selections = new ETArrayList<Deletable>();

    public DeleteTreeElementAction(ModelView view) {
        super("Delete");
        this.view = view;
    }

    /** The nodes about to be deleted. */
    public ETArrayList<Deletable> getSelections() {
        return selections;
    }

    @Override
    public void run() {
        selections.clear();
        for (Object node : ((IStructuredSelection) view.getViewer().getSelection()).toList()) {
            if (node instanceof Deletable) {
                selections.add((Deletable) node);
            }
        }
        if (selections.isEmpty() || !ModelView.firePreExecute(this) || !ModelView.canModify(this)
            || !MessageDialog.openConfirm(view.getSite().getShell(), "Delete", "Delete the " + selections.size() + " selected object(s)?")) {
            return;
        }
        for (Deletable node : selections) {
            // The listeners may have read the workspace again: look each object up by its id.
            String id = ((IVersionableElement) ((TreeElement) node).getDataObject()).getXMIID();
            IVersionableElement element = ((WorkspaceImpl) ProductHelper.getWorkspace()).findElement(id);
            if (element != null) {
                ProductHelper.getProduct().getWorkspaceManager().delete(element);
            }
        }
        selections.clear();
        view.getViewer().refresh();
    }
}
