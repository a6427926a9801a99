/*
 * Stand-in for the host modelling tool: the page of a property sheet.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.jface.viewers.ISelection;

/**
 * The page of a property sheet.
 */
public class MultiInstancePropertySheetPage {

    private ISelection currentSelection;

    public ISelection getCurrentSelection() {
        return currentSelection;
    }
}
