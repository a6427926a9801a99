/*
 * Stand-in for the host modelling tool: the property sheet view.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A property sheet showing the name and note of the object it was opened for.
 */
public class MultiInstancePropertySheet extends ViewPart {

    public static final String ID = "com.lanronia.ui.infrastructure.propertySheet";

    /** While not null, a new sheet is opened for this object. */
    public static Object globalSelection;

    private ISelection bootstrapSelection;

    /** The selection the sheet was opened for. */
    public ISelection getBootstrapSelection() {
        return bootstrapSelection;
    }

    @Override
    public void createPartControl(Composite parent) {
    }

    @Override
    public void setFocus() {
    }
}
