/*
 * Stand-in for the host modelling tool: the property sheet view, of which several may be open.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * A property sheet for the object it was opened for: {@link #globalSelection} while that is set,
 * else the workbench selection.
 */
public class MultiInstancePropertySheet extends ViewPart {

    public static final String ID = "com.lanronia.ui.infrastructure.propertySheet";

    /** While not null, a new sheet is opened for this object. */
    public static Object globalSelection;

    private ISelection bootstrapSelection;
    private Composite control;

    /** Closes every property sheet; call on the UI thread. */
    public static void closeAll() {
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                for (IViewReference reference : page.getViewReferences()) {
                    if (ID.equals(reference.getId())) {
                        page.hideView(reference);
                    }
                }
            }
        }
    }

    /** The selection the sheet was opened for. */
    public ISelection getBootstrapSelection() {
        return bootstrapSelection;
    }

    @Override
    public void createPartControl(Composite parent) {
        bootstrapSelection = globalSelection != null ? new StructuredSelection(globalSelection) : getSite().getWorkbenchWindow().getSelectionService().getSelection();
        control = parent;
        new RefreshingPropertySection(new MultiInstancePropertySheetPage(bootstrapSelection)).createControls(parent);
    }

    @Override
    public void setFocus() {
        control.setFocus();
    }
}
