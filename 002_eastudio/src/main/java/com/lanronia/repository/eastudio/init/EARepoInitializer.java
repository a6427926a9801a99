/*
 * Runs the repository setup in a fixed order: component installation, type definitions, server
 * settings from the UI plug-in's preference store, the enabled switch and, last, the event
 * handlers. Because the handlers are added last, none of them is called before the earlier steps
 * have run. earlyStartup, which the workbench calls through IStartup, only refreshes the status
 * line and does no setup of its own.
 */
package com.lanronia.repository.eastudio.init;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.repository.core.service.IRepoInitializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.event.handling.EARepoActionEventListener;
import com.lanronia.repository.eastudio.event.handling.EARepoApplicationStateHandler;
import com.lanronia.repository.eastudio.event.handling.EARepoCoreProductEventListener;
import com.lanronia.repository.eastudio.event.handling.EARepoDiagramEventListener;
import com.lanronia.repository.eastudio.event.handling.EARepoLifeTimeEventDispatcher;
import com.lanronia.repository.eastudio.event.handling.EARepoModelViewMenuHandler;
import com.lanronia.repository.eastudio.event.handling.EARepoPreferenceListener;
import com.lanronia.repository.eastudio.event.handling.EARepoProjectEventListener;
import com.lanronia.repository.eastudio.event.handling.EARepoWorkspaceEventHandler;
import com.lanronia.repository.eastudio.modification.hooks.RepoLaunchOption;
import com.lanronia.repository.eastudio.objects.EARepoTypes;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.preferences.PreferenceConstants;
import com.lanronia.repository.ui.preferences.RepoPreferenceEventHandler;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceLaunchDialog;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IStartup;

/**
 * Starts the repository for the modelling tool: installs the components, defines the repository
 * types, loads the server settings and hooks this plug-in into the host's events. Also named as
 * the plug-in's early start-up, which shows the status line once the workbench window is up.
 */
public class EARepoInitializer implements IRepoInitializer, IStartup {

	@Override
	public void startup() {
		// Uses a throwaway configurator: configure is the only call made on it, and the object is
		// not kept.
		new EARepoConfigurator().configure();
		EARepoTypes.INSTANCE.init();
		loadServerSettings();
		// The repository is switched on only after the components, types and server settings are
		// in place, and before any handler is registered.
		IRepoService.INSTANCE.setRepositoryEnabled(true);
		// Handlers are added last, so no host event reaches them before the steps above have
		// completed.
		registerListeners();
	}

	/**
	 * Shows "None" for user and server until the first log in.
	 */
	@Override
	public void earlyStartup() {
		EARepoOpUtility.updateStatusLine();
	}

	/**
	 * Server, port and TLS as the options page and the connect dialog stored them. A port that
	 * is not a number reads as 0, which the service takes as its default port.
	 */
	private void loadServerSettings() {
		IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
		IRepoService.INSTANCE.setServerName(store.getString(PreferenceConstants.SERVER_MACHINE));
		IRepoService.INSTANCE.setPort(store.getInt(PreferenceConstants.SERVER_PORT));
		// A missing or non-boolean TLS setting reads as false, which turns TLS off.
		IRepoService.INSTANCE.setIsTLS(store.getBoolean(PreferenceConstants.USE_TLS));
	}

	/**
	 * Every handler is a new object handed to a static registry of the host. This class keeps no
	 * reference to any of them, so none can be removed from here later.
	 */
	private void registerListeners() {
		ProductHelper.addCoreProductInitEventListener(new EARepoCoreProductEventListener());
		ProductHelper.addApplicationStateHandler(new EARepoApplicationStateHandler());
		WorkspaceManager.addWorkspaceEventsListener(new EARepoWorkspaceEventHandler());
		WorkspaceManager.addProjectEventListener(new EARepoProjectEventListener());
		WorkspaceManager.addElementLifeTimeEventListener(new EARepoLifeTimeEventDispatcher());
		ProxyDiagramManager.addDiagramEventListener(new EARepoDiagramEventListener());
		ModelView.addActionEventListener(new EARepoActionEventListener());
		ModelView.addUpdateMenuHandler(new EARepoModelViewMenuHandler());
		WorkspaceLaunchDialog.addLaunchOption(new RepoLaunchOption());
		RepoPreferenceEventHandler.INSTANCE.addListener(new EARepoPreferenceListener());
	}
}
