/*
 * Asks for a new name for an existing role, starting from its current name. The constructor takes
 * the old name, and createDialogArea shows it fully selected. okPressed copies the typed text, and
 * validate rejects an empty name or a clash with the duplicate set, but never the unchanged name
 * itself. The dialog closes only when validate passes.
 */
package com.lanronia.repository.ui.dialogs;

import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class RenameRoleDialog extends TitleAreaDialog {
	private static final String DEFAULT_MESSAGE = "Please enter the new name for the role.";
	private static final String CAPTION_RENAME = "Rename Repository Role";
	private static final String TITLE_RENAME = "Renaming an Existing Role";
	private Label nameLabel;
	private Text nameText;
	private String oldName = "";
	private String newName = "";
	/**
	 * Existing names in lowercase form, tested with the lowercased input.
	 */
	private Set<String> duplicateNameSet;

	public RenameRoleDialog(Shell parentShell, String oldName, Set<String> duplicateNameSet) {
		super(parentShell);
		this.duplicateNameSet = duplicateNameSet;
		this.oldName = oldName;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Composite controlParent = new Composite(container, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginTop = 15;
		gridLayout.marginLeft = 15;
		gridLayout.marginRight = 15;
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		nameLabel = new Label(controlParent, SWT.NONE);
		nameLabel.setText("&Name ");
		
		nameText = new Text(controlParent, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		nameText.setText(oldName);
		
		nameText.setFocus();
		// Selecting everything after focusing means the first keystroke replaces the whole old
		// name.
		nameText.selectAll();
		
		setMessage(DEFAULT_MESSAGE);
		getShell().setText(CAPTION_RENAME);
		setTitle(TITLE_RENAME);
		
		return container;
	}
	
	protected boolean validate() {
		if (newName == null || newName.length() == 0) {
			String message = "The role name is invalid.  Please enter a valid role name.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Name Error", message);
			return false;
		}
		
		String testName = newName.toLowerCase();
		// The duplicate test is skipped only when the name is exactly unchanged. Renaming
		// "Editors" to "editors" is rejected if "editors" is in the set, but leaving "Editors" as
		// it is passes.
		if (!newName.equals(oldName) && duplicateNameSet.contains(testName)) {
			String message = "The user name already exists.  Please choose a different one.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Name Error", message);
			return false;
		}

		return true;
	}
	
	/**
	 * validate reads the field, so the text is copied first; a failed check returns early and the
	 * dialog stays open.
	 */
	protected void okPressed() {
		newName = nameText.getText();
		if (!validate()) {
			return;
		}
		super.okPressed();
	}
	
	/**
	 * Returns the name even when it is unchanged; callers compare it with the old name themselves.
	 */
	public String getNewName() {
		return newName;
	}
}
