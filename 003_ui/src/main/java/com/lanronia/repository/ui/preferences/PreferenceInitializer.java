/*
 * Registers default values in the plug-in's preference store, picking the default port by whether
 * TLS is already switched on there.
 */
package com.lanronia.repository.ui.preferences;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes default preference values.
 */

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.
	 * AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
		
		IPreferenceStore preferenceStore = RepositoryUIPlugin.getDefault().getPreferenceStore();
		// Reads the current TLS value, so the TLS port matches the value the options page writes
		// when TLS is ticked.
		if (preferenceStore.getBoolean(PreferenceConstants.USE_TLS)) {
			preferenceStore.setDefault(PreferenceConstants.USE_TLS, true);
			preferenceStore.setDefault(PreferenceConstants.SERVER_PORT, "54334");
		} else {
			preferenceStore.setDefault(PreferenceConstants.USE_TLS, false);
			// Ports are stored as strings, so the service's default port is converted to text.
			preferenceStore.setDefault(PreferenceConstants.SERVER_PORT, Integer.toString(IRepoService.INSTANCE.getDefaultPort()));
		}
		// Must be one of the combo values offered on the options page.
		preferenceStore.setDefault(PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT, "prompt");
		preferenceStore.setDefault(PreferenceConstants.REMEMBER_PROMPTWORKSPACECHECKOUT, "prompt");
	}
}
