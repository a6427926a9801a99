/*
 * Stand-in for the host modelling tool: the page of a property sheet.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.jface.viewers.ISelection;

/**
 * The page of a property sheet, showing one selection.
 */
public class MultiInstancePropertySheetPage {

    private final ISelection currentSelection;

    public MultiInstancePropertySheetPage(ISelection currentSelection) {
        this.currentSelection = currentSelection;
    }

    public ISelection getCurrentSelection() {
        return currentSelection;
    }
}
