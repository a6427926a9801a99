/*
 * Stand-in for the host modelling tool: the New Model action.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.action.Action;

/**
 * Creates a top-level project (model) in the current workspace.
 */
public class NewModelActionDelegate extends Action {

    private final ModelView view;

    public NewModelActionDelegate(ModelView view) {
        super("New Model...");
        this.view = view;
    }

    @Override
    public void run() {
        if (!ModelView.firePreExecute(this) || !ProductHelper.hasCurrentWorkspace() || !ModelView.canModify(this)) {
            return;
        }
        String name = ModelView.askName("New Model", ModelView.childNames(null));
        ProjectImpl project = name == null ? null : ProductHelper.getProduct().getWorkspaceManager().createProject(null, name);
        if (project != null) {
            view.refreshAndSelect(project);
        }
    }
}
