/*
 * Stand-in for the host modelling tool: the New Project action.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.action.Action;

/**
 * Creates a child project in the selected project.
 */
public class NewProjectActionDelegate extends Action {

    private final ModelView view;

    public NewProjectActionDelegate(ModelView view) {
        super("New Project...");
        this.view = view;
    }

    @Override
    public void run() {
        ProjectImpl selected = view.getSelectedProject();
        if (selected == null || !ModelView.firePreExecute(this)) {
            return;
        }
        // The listeners may have read the workspace again.
        ProjectImpl parent = (ProjectImpl) ((WorkspaceImpl) ProductHelper.getWorkspace()).findElement(selected.getXMIID());
        if (parent == null || !ModelView.canModify(this)) {
            return;
        }
        String name = ModelView.askName("New Project", ModelView.childNames(parent));
        ProjectImpl project = name == null ? null : ProductHelper.getProduct().getWorkspaceManager().createProject(parent, name);
        if (project != null) {
            view.refreshAndSelect(project);
        }
    }
}
