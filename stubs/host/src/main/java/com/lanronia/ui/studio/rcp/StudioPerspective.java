/*
 * Stand-in for the host modelling tool: the perspective of the application.
 */
package com.lanronia.ui.studio.rcp;

import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The model view on the left, diagram editors on the right, property sheets below them.
 */
public class StudioPerspective implements IPerspectiveFactory {

    public static final String ID = "com.lanronia.ui.infrastructure.perspective";

    public void createInitialLayout(IPageLayout layout) {
        layout.addView(ModelView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
        layout.addPlaceholder(MultiInstancePropertySheet.ID + ":*", IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
    }
}
