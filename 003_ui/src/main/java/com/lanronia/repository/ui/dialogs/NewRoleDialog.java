/*
 * Collects the name and description for a new repository role. okPressed copies the widget text
 * into fields, and validate rejects an empty name or a name whose lowercase form is already in the
 * duplicate set. The dialog closes only when validate passes, after which callers read getNewName
 * and getNewDescription.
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

public class NewRoleDialog extends TitleAreaDialog {
	private static final String DEFAULT_MESSAGE = "Please enter the following information for the role.";
	private static final String CAPTION_NEW = "Create Repository Role";
	private static final String TITLE_NEW = "Creating a New Role";
	private Label nameLabel;
	private Label descriptionLabel;
	private Text nameText;
	private Text descriptionText;
	private String newName = "";
	private String newDescription = "";
	/**
	 * Existing names, tested against the lowercased input, so entries need to be lowercase for a
	 * match to be found.
	 */
	private Set<String> duplicateNameSet;

	public NewRoleDialog(Shell parentShell, Set<String> duplicateNameSet) {
		super(parentShell);
		this.duplicateNameSet = duplicateNameSet;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Composite controlParent = new Composite(container, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		gridLayout.marginRight = 10;
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		nameLabel = new Label(controlParent, SWT.NONE);
		nameLabel.setText("&Name: ");
		
		nameText = new Text(controlParent, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		descriptionLabel = new Label(controlParent, SWT.NONE);
		GridData gridData = new GridData(SWT.TOP, SWT.FILL, false, false);
		descriptionLabel.setLayoutData(gridData);
		descriptionLabel.setText("&Description: ");
		
		descriptionText = new Text(controlParent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Fixes the description box at 100 pixels high; the vertical scroll bar handles longer
		// text.
		gridData.heightHint = 100;
		descriptionText.setLayoutData(gridData);
		
		nameText.setFocus();
		
		setMessage(DEFAULT_MESSAGE);
		getShell().setText(CAPTION_NEW);
		setTitle(TITLE_NEW);
		
		return container;
	}
	
	/**
	 * Stops at the first failing check and shows one error dialog for it. There is no
	 * unchanged-name exemption here, so typing "Admins" is rejected when "admins" is in the set.
	 */
	protected boolean validate() {
		if (newName == null || newName.length() == 0) {
			String message = "The role name is invalid.  Please enter a valid role name.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Name Error", message);
			return false;
		}
		
		String testName = newName.toLowerCase();
		if (duplicateNameSet.contains(testName)) {
			String message = "The user name already exists.  Please choose a different one.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Name Error", message);
			return false;
		}

		return true;
	}
	
	/**
	 * validate reads only the fields, so the widgets are copied first. A failed check returns
	 * early, which leaves the dialog open.
	 */
	protected void okPressed() {
		newName = nameText.getText();
		newDescription = descriptionText.getText();
		if (!validate()) {
			return;
		}
		super.okPressed();
	}
	
	/**
	 * Returns the name with its case as typed, not the lowercased form used for the duplicate
	 * test.
	 */
	public String getNewName() {
		return newName;
	}
	
	public String getNewDescription() {
		return newDescription;
	}
}
