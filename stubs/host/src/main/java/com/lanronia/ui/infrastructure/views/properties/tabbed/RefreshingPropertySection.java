/*
 * Stand-in for the host modelling tool: the property section showing a name and editing a note.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.SelectionToModelConverter;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the name and edits the note of the workspace, project or diagram of its page. Each change
 * of the note is allowed only when the application state handlers accept this section.
 */
public class RefreshingPropertySection {

    private final MultiInstancePropertySheetPage page;

    public RefreshingPropertySection(MultiInstancePropertySheetPage page) {
        this.page = page;
    }

    public MultiInstancePropertySheetPage getPageAs() {
        return page;
    }

    /** Creates the name and note fields in parent. */
    public void createControls(Composite parent) {
        final Object object = new SelectionToModelConverter(page.getCurrentSelection()).getObject();
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(parent);
        new Label(parent, SWT.NONE).setText("Name:");
        Label name = new Label(parent, SWT.NONE);
        new Label(parent, SWT.NONE).setText("Note:");
        final Text note = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(name);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(note);
        if (object instanceof Workspace) {
            name.setText(((Workspace) object).getName());
            note.setText(((Workspace) object).getNote());
        } else if (object instanceof IProject) {
            name.setText(((IProject) object).getName());
            note.setText(((IProject) object).getNote());
        } else if (object instanceof DiagramImpl) {
            name.setText(((DiagramImpl) object).getName());
            note.setText(((DiagramImpl) object).getNote());
        } else {
            note.setEnabled(false);
        }
        note.addVerifyListener(event -> event.doit = !ProductHelper.isReadOnly(this));
        note.addModifyListener(event -> {
            if (object instanceof WorkspaceImpl) {
                ((WorkspaceImpl) object).setNote(note.getText());
                ((WorkspaceImpl) object).setDirty(true);
            } else if (object instanceof ProjectImpl) {
                ((ProjectImpl) object).setNote(note.getText());
                ((ProjectImpl) object).setDirty(true);
            } else {
                ((DiagramImpl) object).setNote(note.getText());
                ((DiagramImpl) object).setDirty(true);
            }
        });
    }
}
