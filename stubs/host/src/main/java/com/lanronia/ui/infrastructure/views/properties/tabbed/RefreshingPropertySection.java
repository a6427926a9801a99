/*
 * Stand-in for the host modelling tool: a property section.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;

/**
 * A property section of a property sheet page.
 */
public class RefreshingPropertySection {

    private final MultiInstancePropertySheetPage page;

    public RefreshingPropertySection(MultiInstancePropertySheetPage page) {
        this.page = page;
    }

    public MultiInstancePropertySheetPage getPageAs() {
        return page;
    }
}
