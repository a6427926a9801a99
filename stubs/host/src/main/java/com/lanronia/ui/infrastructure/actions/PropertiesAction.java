/*
 * Stand-in for the host modelling tool: the action that opens a property sheet.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.SelectionToModelConverter;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a new property sheet, in the page of the part set with {@link #setActivePart}.
 */
public class PropertiesAction extends Action {

    private static int sheets;

    private IWorkbenchPartSite site;

    public PropertiesAction() {
        super("Properties");
    }

    public void setActivePart(IWorkbenchPartSite site) {
        this.site = site;
    }

    /** Opens a sheet for the object selected in the part. */
    @Override
    public void run() {
        run(new SelectionToModelConverter(site.getSelectionProvider().getSelection()).getObject());
    }

    /** Opens a new property sheet for element. */
    public void run(Object element) {
        Object previous = MultiInstancePropertySheet.globalSelection;
        MultiInstancePropertySheet.globalSelection = element;
        try {
            // The site of a sheet hidden just before has no page any more: the active page stands in.
            IWorkbenchPage page = site.getPage() != null ? site.getPage()
                    : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            page.showView(MultiInstancePropertySheet.ID, Integer.toString(++sheets), IWorkbenchPage.VIEW_ACTIVATE);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        } finally {
            MultiInstancePropertySheet.globalSelection = previous;
        }
    }
}
