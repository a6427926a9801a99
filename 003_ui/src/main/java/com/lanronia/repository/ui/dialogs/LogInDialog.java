/*
 * Asks for a user name and password in a single-column form with a Remember Me checkbox, prefilled
 * through RememberMeUtility.loadRememberMe. okPressed only copies the two texts and the checkbox
 * state into fields and closes. It does no validation and stores nothing, so handling a remembered
 * login is left to the caller, which reads the results through the three getters. After Cancel the
 * getters return null, null and false.
 */
package com.lanronia.repository.ui.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogInDialog extends TitleAreaDialog {
	private static final String DEFAULT_MESSAGE = "Please enter a name and password to log in with.";
	private static final String CAPTION = "Repository Log In";
	private static final String TITLE = "Logging In";

	private Label nameLabel;
	private Label passwordLabel;

	private Text nameText;
	private Text passwordText;

	private String name;
	private String password;
	private Button rememberMeButton;
	/**
	 * Copied from the checkbox in okPressed because the button is disposed once the dialog closes.
	 */
	private boolean isRememberMeSelected;

	public LogInDialog(Shell parentShell) {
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
		// One column, so each label sits above its field rather than beside it as in
		// ConnectDialog.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		gridLayout.marginRight = 10;
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		// name
		this.nameLabel = new Label(controlParent, SWT.NULL);
		this.nameLabel.setText("&Name: ");
		this.nameText = new Text(controlParent, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.nameText.setLayoutData(gridData);

		// password
		this.passwordLabel = new Label(controlParent, SWT.NULL);
		this.passwordLabel.setText("&Password:");
		this.passwordText = new Text(controlParent, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.passwordText.setLayoutData(gridData);
		this.passwordText.setEchoChar('*');
		
		// remember me
		this.rememberMeButton = new Button(controlParent, SWT.CHECK);
		this.rememberMeButton.setText("Remember Me");

		// initialize values
		RememberMeUtility.loadRememberMe(nameText, passwordText, rememberMeButton);
		setMessage(DEFAULT_MESSAGE);
		getShell().setText(CAPTION);
		setTitle(TITLE);

		return container;
	}

	/**
	 * @return the username
	 */
	public String getUserName() {
		return this.name;
	}

	/**
	 * @return the user password
	 */
	public String getUserPassword() {
		return this.password;
	}
	
	/**
	 * @return if 'Remember Me' is selected
	 */
	public boolean getRememberMe() {
		return isRememberMeSelected;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Captured even when empty, so an empty name or password reaches the caller unchanged.
		this.name = this.nameText.getText();
		this.password = this.passwordText.getText();
		this.isRememberMeSelected = this.rememberMeButton.getSelection();

		super.okPressed();
	}
}
