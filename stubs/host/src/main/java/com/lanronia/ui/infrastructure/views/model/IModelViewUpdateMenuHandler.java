/*
 * Stand-in for the host modelling tool: the model-view menu callback.
 */
package com.lanronia.ui.infrastructure.views.model;

import org.eclipse.jface.action.MenuManager;

/**
 * Told each time the model view's context menu is about to show.
 */
public interface IModelViewUpdateMenuHandler {

    void handleUpdate(MenuManager menuMgr);
}
