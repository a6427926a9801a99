/*
 * Collects a name, a password with its confirmation and a description for a repository user,
 * either to create one or to edit one whose current name and description are preset. Callers call
 * setOldName and setOldDescription before the dialog opens, because createDialogArea copies those
 * values into the widgets only once. When OK is pressed, okPressed copies the widget text into
 * fields and validate checks them. The dialog closes only if every check passes, and callers read
 * the getters after that.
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

public class ModifyUserDialog extends TitleAreaDialog {
	private static final String DEFAULT_MESSAGE = "Please enter the following information for the user.";
	private static final String CAPTION_MODIFY  = "Modify Repository User";
	private static final String CAPTION_NEW     = "Create Repository User";
	private static final String TITLE_MODIFY    = "Editing an Existing User";
	private static final String TITLE_NEW       = "Creating a New User";
	private Label nameLabel;
	private Label newPasswordLabel;
	private Label confirmPasswordLabel;
	private Label descriptionLabel;
	private Text nameText;
	private Text newPasswordText;
	private Text confirmPasswordText;
	private Text descriptionText;
	private String oldName = "";
	private String newName = "";
	private String newPassword = "";
	private String confirmPassword = "";
	private String oldDescription = "";
	private String newDescription = "";
	/**
	 * Decides the caption and title, whether an empty password is rejected, and whether the
	 * duplicate-name check always runs.
	 */
	private boolean isNew;
	/**
	 * Existing names, tested with contains against the lowercased new name, so entries only match
	 * if they are stored in lowercase.
	 */
	private Set<String> duplicateNameSet;

	public ModifyUserDialog(Shell parentShell, boolean isNew, Set<String> duplicateNameSet) {
		super(parentShell);
		this.isNew = isNew;
		this.duplicateNameSet = duplicateNameSet;
	}
	
	/**
	 * Lays out label and input pairs in a two-column grid inside the container built by
	 * TitleAreaDialog, then sets the caption, title and message for create or edit mode.
	 */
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
		// oldName is "" unless setOldName ran before the dialog opened.
		nameText.setText(oldName);

		// An exact, case-sensitive match on "Admin" disables the name field, so its text stays
		// equal to oldName and, in edit mode, getNewName returns null.
		if (oldName.equals("Admin")) {
			nameText.setEnabled(false);
		}
		
		newPasswordLabel = new Label(controlParent, SWT.NONE);
		newPasswordLabel.setText("&New Password:");
		
		newPasswordText = new Text(controlParent, SWT.BORDER);
		newPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		newPasswordText.setEchoChar('*');
	
		confirmPasswordLabel = new Label(controlParent, SWT.NONE);
		confirmPasswordLabel.setText("&Confirm Password:");
		
		confirmPasswordText = new Text(controlParent, SWT.BORDER);
		confirmPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		confirmPasswordText.setEchoChar('*');
		
		descriptionLabel = new Label(controlParent, SWT.NONE);
		// TOP alignment keeps the label beside the first line of the 100-pixel-high multi-line box
		// rather than centred on it.
		GridData gridData = new GridData(SWT.TOP, SWT.FILL, false, false);
		descriptionLabel.setLayoutData(gridData);
		descriptionLabel.setText("&Description: ");
		
		descriptionText = new Text(controlParent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.heightHint = 100;
		descriptionText.setLayoutData(gridData);
		descriptionText.setText(oldDescription);
		
		nameText.setFocus();
		
		setMessage(DEFAULT_MESSAGE);
		if (isNew) {
			getShell().setText(CAPTION_NEW);
		} else {
			getShell().setText(CAPTION_MODIFY);
		}
		
		if (isNew) {
			setTitle(TITLE_NEW);
		} else {
			setTitle(TITLE_MODIFY);
		}
		
		return container;
	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing one error dialog: an empty
	 * password is rejected only when creating, then the confirmation mismatch, then an empty name,
	 * then a duplicate name. For example, leaving both password boxes blank in edit mode passes
	 * the first two checks.
	 */
	protected boolean validate() {
		if (isNew && (newPassword == null || newPassword.length() == 0)) {
			String message = "The password is invalid.  Please type in a valid password.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Password Error", message);
			return false;
		}
		
		if (!newPassword.equals(confirmPassword)) {
			String message = "The confirmation password does not match.  Please type in the correct confirmation password.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Password Error", message);
			return false;
		}

		if (newName == null || newName.length() == 0) {
			String message = "The user name is invalid.  Please enter a valid user name.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Name Error", message);
			return false;
		}
		
		//Did the user change the name when renaming?
		if ((!isNew && !newName.equals(oldName)) || isNew) {
			String testName = newName.toLowerCase();
			if (duplicateNameSet.contains(testName)) {
				String message = "The user name already exists.  Please choose a different one.";
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Name Error", message);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * validate reads only the fields, so the widget text has to be copied in first. Returning
	 * without super.okPressed keeps the dialog open so the user can correct the input.
	 */
	protected void okPressed() {
		newPassword     = newPasswordText.getText();
		confirmPassword = confirmPasswordText.getText();
		newName         = nameText.getText();
		newDescription  = descriptionText.getText();
		if (!validate()) {
			return;
		}
		super.okPressed();
	}
	
	/**
	 * Holds the text as typed, which can be empty when editing a user.
	 */
	public String getNewPassword() {
		return newPassword;
	}
	
	public String getConfirmPassword() {
		return confirmPassword;
	}
	
	public void setOldName(String name) {
		oldName = name;
	}
	
	public void setOldDescription(String description) {
		oldDescription = description;
	}
	
	/**
	 * In edit mode, null means the name was left unchanged, which lets callers tell a rename from
	 * no rename; in create mode the typed name is returned.
	 */
	public String getNewName() {
		if (!isNew && oldName.equals(newName)) {
			return null;
		}
		return newName;
	}
	
	public String getNewDescription() {
		return newDescription;
	}
}
