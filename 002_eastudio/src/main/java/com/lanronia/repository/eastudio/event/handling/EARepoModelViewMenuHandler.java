package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.ui.infrastructure.views.model.IModelViewUpdateMenuHandler;

import org.eclipse.jface.action.MenuManager;

public class EARepoModelViewMenuHandler implements IModelViewUpdateMenuHandler {

	/**
	 * Hide the Repository menu when the repository is not enabled
	 * 
	 */
	public void handleUpdate(MenuManager menuMgr) {

		// The id "repository" has to match the id under which the menu was contributed, or nothing
		// is removed.
		if (!IRepoService.INSTANCE.isRepositoryEnabled()){
			
			//Remove the Repo* menu item
			menuMgr.remove("repository");
			
		}
	}
}
