/*
 * Builds a two-column form that shows the current user name read-only beside three masked password
 * fields, and checks the entries when OK is pressed. okPressed first copies the widget text into
 * the string fields. validate then compares the old password with the one the repository service
 * holds for the current user, and the new password with its confirmation. A failed check shows an
 * error box and returns without closing, so the user can correct the input. On success the dialog
 * closes and the getters hand the captured strings to the caller; before that, or after Cancel,
 * they return null.
 */
package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.core.service.IRepoService;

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

/**
 * Dialog that shows when a user tries to change his login information for the
 * persistence service connection. Implies a previous login, from which
 * information is obtained.
 * 
 */
public class ChangePasswordDialog extends TitleAreaDialog {
	private static final String DEFAULT_MESSAGE = "Please enter a new password that will replace your current one.";
	private static final String CAPTION = "Change Password";
	private static final String TITLE = "Changing Your Password";

	private Label nameLabel;
	private Label oldPasswordLabel;
	private Label newPasswordLabel;
	private Label confirmPasswordLabel;

	private Text nameText;
	private Text oldPasswordText;
	private Text newPasswordText;
	private Text confirmPasswordText;

	/**
	 * Filled only in okPressed, because the Text widgets are disposed once the dialog closes and
	 * the caller reads these copies instead.
	 */
	private String newPassword;
	private String oldPassword;
	private String confirmPassword;

	/**
	 * @param parentShell
	 */
	public ChangePasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// grid
		Composite controlParent = new Composite(container, SWT.NULL);
		// Two columns so each label and its text field share a row; children fill cells in
		// creation order, so every label must be created directly before its field.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		gridLayout.marginRight = 10;
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// name
		this.nameLabel = new Label(controlParent, SWT.NULL);
		this.nameLabel.setText("&Name: ");
		// READ_ONLY because the name comes from the current login and is not edited here.
		this.nameText = new Text(controlParent, SWT.BORDER | SWT.READ_ONLY);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.nameText.setLayoutData(gridData);

		// old password
		this.oldPasswordLabel = new Label(controlParent, SWT.NULL);
		this.oldPasswordLabel.setText("&Old Password:");
		this.oldPasswordText = new Text(controlParent, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.oldPasswordText.setLayoutData(gridData);
		this.oldPasswordText.setEchoChar('*');

		// new password
		this.newPasswordLabel = new Label(controlParent, SWT.NULL);
		this.newPasswordLabel.setText("&New Password:");
		this.newPasswordText = new Text(controlParent, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.newPasswordText.setLayoutData(gridData);
		this.newPasswordText.setEchoChar('*');

		// confirm new password
		this.confirmPasswordLabel = new Label(controlParent, SWT.NULL);
		this.confirmPasswordLabel.setText("&Confirm Password:");
		this.confirmPasswordText = new Text(controlParent, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.confirmPasswordText.setLayoutData(gridData);
		this.confirmPasswordText.setEchoChar('*');

		// initialize values
		this.nameText.setText(IRepoService.INSTANCE.getCurrentUser());
		// Focus starts on the old password because the name field above it cannot be edited.
		this.oldPasswordText.setFocus();

		setMessage(DEFAULT_MESSAGE);
		getShell().setText(CAPTION);
		setTitle(TITLE);

		return container;
	}

	/**
	 * Check if fields are valid
	 * 
	 * @return true if valid
	 */
	protected boolean validate() {
		// The old password must match the service's copy exactly, since String.equals is
		// case-sensitive. The confirmation check only runs once this passes, so at most one error
		// box appears per press.
		String actualPassword = IRepoService.INSTANCE.getCurrentUserPassword();
		if (!actualPassword.equals(this.oldPassword)) {
			String message = "The old password is incorrect.  Please type in the correct password.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), "Change Password Error", message);
			return false;
		}

		// For example, new "abc1" with confirm "abc2" fails here, and the dialog stays open with
		// all three fields as typed.
		if (!this.newPassword.equals(this.confirmPassword)) {
			String message = "The confirmation password does not match.  Please type in the correct confirmation password.";
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), "Change Password Error", message);
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		this.oldPassword = this.oldPasswordText.getText();
		this.newPassword = this.newPasswordText.getText();
		this.confirmPassword = this.confirmPasswordText.getText();

		// make sure input is correct
		if (!validate())
			return;

		super.okPressed();
	}

	/**
	 * @return the oldPassword
	 */
	public String getOldPassword() {
		return this.oldPassword;
	}

	/**
	 * @return the newPassword
	 */
	public String getNewPassword() {
		return this.newPassword;
	}

	/**
	 * @return the confirmPassword
	 */
	public String getConfirmPassword() {
		return this.confirmPassword;
	}

}
