package com.lanronia.repository.ui.preferences;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for users to enter preferences for the Repository plug-in
 */
public class OptionsPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	private Composite composite = null;
	private StringFieldEditor serverEditor;
	private StringFieldEditor portEditor;
	private ComboFieldEditor checkOutModel;
	private ComboFieldEditor checkOutWorkspace;
	private BooleanFieldEditor useTLS;

	// populate options with default preference and values
	private static final String[][] PROMPT_ALWAYSNEVERPROMPT = {
			{ "always", "always" }, { "never", "never" },
			{ "prompt", "prompt" } };

	/**
	 * Default constructor essentially just defines the preference store
	 */
	public OptionsPreferencePage() {

		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(RepositoryUIPlugin.getDefault()
				.getPreferenceStore());
		setDescription("Preferences for Repository Options.");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {

	}

	@Override
	protected void createFieldEditors() {

		// creating the editors and binding them to the plug-in preferences
		// automatically

		// we need to create a composite and place it on the page so that we can
		// change the "grid" size
		// we do this so we take up less room on the page and to line up better
		// with the other
		// required entries
		composite = new Composite(getFieldEditorParent(), SWT.NONE);
		// Two columns, so each editor's label and its control share one row.
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);

		// Use a single line text box with a width of 25 characters
		serverEditor = new StringFieldEditor(PreferenceConstants.SERVER_MACHINE,
				"&Server Machine:", 25, composite);
		addField(serverEditor);

		// Takes whole numbers only: the page cannot be applied while the port does not parse.
		portEditor = new IntegerFieldEditor(PreferenceConstants.SERVER_PORT,
				"&Server Port:", composite);
		addField(portEditor);

		checkOutModel = new ComboFieldEditor(PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT,
				"Check out model when checking out diagram:", PROMPT_ALWAYSNEVERPROMPT, composite);
		addField(checkOutModel);
		
		checkOutWorkspace = new ComboFieldEditor(PreferenceConstants.REMEMBER_PROMPTWORKSPACECHECKOUT,
				"Check out workspace when creating/deleting models:", PROMPT_ALWAYSNEVERPROMPT, composite);
		addField(checkOutWorkspace);
		
		// SEPARATE_LABEL puts the label in its own cell, matching the other rows in the two-column
		// grid.
		useTLS = new BooleanFieldEditor(PreferenceConstants.USE_TLS, "Use TLS connection to Repository", BooleanFieldEditor.SEPARATE_LABEL, composite){
			@Override
			protected void valueChanged(boolean oldValue, boolean newValue) {
				// Only switching TLS on rewrites the port, using the same value
				// PreferenceInitializer sets as the TLS default. Switching it off leaves the port
				// as it is.
				super.valueChanged(oldValue, newValue);
				updateTLS(newValue);
			}
		};
		addField(useTLS);
	}
	
	public void updateTLS(boolean tls) {
		if (tls)
			portEditor.setStringValue("54334");
	}

	@Override
	public boolean performOk() {
		// Call this to save the field editors.
		boolean ret = super.performOk();
		String oldServer = IRepoService.INSTANCE.getServerName();
		String newServer = serverEditor.getStringValue();
		// Null-aware comparison: the event fires when exactly one side is null or the names
		// differ. Two nulls fire nothing.
		if ((oldServer == null && newServer != null) || (oldServer != null && newServer == null) || (oldServer != null && !oldServer.equals(newServer))) {
			// Runs before setServerName below, so getServerName still returns the old name here
			// and listeners see the service unchanged.
			RepoPreferenceEventHandler.INSTANCE.fireServerChange(IRepoService.INSTANCE.getServerName(), serverEditor.getStringValue());
		}
		IRepoService.INSTANCE.setServerName(serverEditor.getStringValue());
		// The port editor lets the page be applied only with a port that parses as an int.
		IRepoService.INSTANCE.setPort(Integer.valueOf(portEditor.getStringValue()));
		IRepoService.INSTANCE.setIsTLS(useTLS.getBooleanValue());
		// Returns the result of saving the editors; the service updates above do not affect it.
		return ret;
	}
}
