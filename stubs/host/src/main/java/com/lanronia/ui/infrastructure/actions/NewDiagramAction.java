/*
 * Stand-in for the host modelling tool: the New Diagram action.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.action.Action;

/**
 * Creates a diagram in the selected project and opens it.
 */
public class NewDiagramAction extends Action {

    private final ModelView view;

    public NewDiagramAction(ModelView view) {
        super("New Diagram...");
        this.view = view;
    }

    @Override
    public void run() {
        ProjectImpl project = view.getSelectedProject();
        if (project == null || !ModelView.canModify(this)) {
            return;
        }
        String name = ModelView.askName("New Diagram", ModelView.childNames(project));
        DiagramImpl diagram = name == null ? null : ProductHelper.getProduct().getWorkspaceManager().createDiagram(project, name);
        if (diagram != null) {
            view.refreshAndSelect(diagram);
            ETCommandManager.getInstance().execute(new OpenDiagramCommand(diagram));
        }
    }
}
