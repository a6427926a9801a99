/*
 * Collects the server machine, port, user name and password, plus TLS and Remember Me checkboxes,
 * for connecting to the repository. When the form is built, remembered credentials and the TLS
 * setting are loaded through RememberMeUtility and UseTLSUtility. readServerInfo then overwrites
 * the server and port fields with the values the repository service currently holds. On OK the
 * typed values are captured and validated, and only if every check passes are the TLS setting,
 * server settings and Remember Me choice stored, in that order, before the dialog closes. The
 * caller then reads the user name and password through the getters.
 */
package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that shows when a user tries to connect to the persistence service.
 * Obtains username, password, and location.
 */
public class ConnectDialog extends TitleAreaDialog
{
    private static final String DEFAULT_MESSAGE = "Please enter the required "
            + "connection information in order to log in to the Repository.";

    private static final String CAPTION = "Repository Connect";
    private static final String TITLE = "Connecting to the Repository";

    private Label nameLabel;
    private Label passwordLabel;
    private Label serverLabel;
    private Label portLabel;

    private Text nameText;
    private Text passwordText;
    private Text serverText;
    private Text portText;

    /**
     * Copied from the widgets in okPressed, so name and password stay null unless OK was pressed.
     * Before that, server and port hold the service's values set by readServerInfo.
     */
    private String name;
    private String password;
    private String server;
    private String port;

    private Button rememberMeButton;
    private Button useTLS;

    public ConnectDialog(Shell parentShell)
    {
        super(parentShell);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse
     * .swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);

        // grid
        Composite controlParent = new Composite(container, SWT.NULL);
        // Two columns pair each label with its field; the TLS checkbox spans both, while Remember
        // Me takes a single cell.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginTop = 10;
        gridLayout.marginLeft = 10;
        gridLayout.marginRight = 10;
        controlParent.setLayout(gridLayout);
        controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // server machine
        this.serverLabel = new Label(controlParent, SWT.NULL);
        this.serverLabel.setText("&Server Machine: ");
        this.serverText = new Text(controlParent, SWT.BORDER);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        this.serverText.setLayoutData(gridData);

        // server port
        this.portLabel = new Label(controlParent, SWT.NULL);
        this.portLabel.setText("Server &Port: ");
        this.portText = new Text(controlParent, SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        this.portText.setLayoutData(gridData);

        // name
        this.nameLabel = new Label(controlParent, SWT.NULL);
        this.nameLabel.setText("&User Name: ");
        this.nameText = new Text(controlParent, SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        this.nameText.setLayoutData(gridData);

        // password
        this.passwordLabel = new Label(controlParent, SWT.NULL);
        this.passwordLabel.setText("&User Password:");
        this.passwordText = new Text(controlParent, SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        this.passwordText.setLayoutData(gridData);
        this.passwordText.setEchoChar('*');

        // use TLS
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // A span of 2 puts the TLS checkbox on its own full row.
        gridData.horizontalSpan = 2;
        this.useTLS = new Button(controlParent,  SWT.CHECK);
        this.useTLS.setText("Use TLS connection to Repository");
        this.useTLS.setLayoutData(gridData);
        this.useTLS.addSelectionListener(new SelectionAdapter() 
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // Only checking the box acts: the port field is set to the fixed text "54334", and
                // UseTLSUtility.OnCheck is given the new state and that port. Unchecking leaves
                // the port as typed.
                if (useTLS.getSelection())
                {
                    ConnectDialog.this.portText.setText("54334");
                    
                    UseTLSUtility.OnCheck(
                    		ConnectDialog.this.useTLS.getSelection(),
                    		ConnectDialog.this.portText.getText());
                }
            }
        });
        
        // remember me
        this.rememberMeButton = new Button(controlParent, SWT.CHECK);
        this.rememberMeButton.setText("Remember Me");
        
        // initialize values
        RememberMeUtility.loadRememberMe(nameText, passwordText, rememberMeButton);
        UseTLSUtility.loadUseTLS(useTLS);
        
        setMessage(DEFAULT_MESSAGE);
        getShell().setText(CAPTION);
        setTitle(TITLE);

        // Called last, so the service's server and port replace whatever the fields held; the port
        // is shown as decimal text, e.g. 8080 becomes "8080".
        readServerInfo();
        
        return container;
    }

    /**
     * Obtain server name and port from the repository service.
     */
    private void readServerInfo()
    {
        // default server and port
        server = IRepoService.INSTANCE.getServerName();
        port = Integer.toString(IRepoService.INSTANCE.getPort());
        serverText.setText(server);
        portText.setText(port);
    }
    
    /**
     * Update the server name so that it will be remembered for the next time.
     */
    private void updateServerInfo()
    {
        // Only the server name is stored here. The port and TLS were stored by
        // UseTLSUtility.updateUseTLS in okPressed; the service takes all three, so the log in
        // that follows uses them.
        IPreferenceStore preferenceStore = 
            RepositoryUIPlugin.getDefault().getPreferenceStore();
        // Stored under "RepositoryServerMachine" for later sessions, and also pushed to the
        // service straight away, which is where readServerInfo reads from next time.
        preferenceStore.setValue("RepositoryServerMachine", server);
        IRepoService.INSTANCE.setServerName(server);
        // If "RepositoryServerPort" or "UseTLS" has no stored or default value, the store returns
        // 0 and false respectively.
        IRepoService.INSTANCE.setPort(preferenceStore.getInt("RepositoryServerPort"));
        IRepoService.INSTANCE.setIsTLS(preferenceStore.getBoolean("UseTLS"));
    }
    
    /**
     * @return the username
     */
    public String getUserName()
    {
        return this.name;
    }

    /**
     * @return the user password
     */
    public String getUserPassword()
    {
        return this.password;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        // All four fields are copied before validate, which checks these strings rather than the
        // widgets.
        this.name = this.nameText.getText();
        this.password = this.passwordText.getText();
        this.server = this.serverText.getText();
        this.port = this.portText.getText();

        // make sure input is correct
        if (!validate()) {
            // On failure nothing is stored and the dialog stays open with the user's input intact.
            return;
        }

        // update UseTLS
        UseTLSUtility.updateUseTLS(useTLS.getSelection(), port);
        
        // update server info
        updateServerInfo();
        
        // update RememberMe
        RememberMeUtility.updateRememberMe(rememberMeButton.getSelection(), name, password);
         
        super.okPressed();
    }

    /**
     * Check if fields filled in
     * 
     * @return true if valid
     */
    protected boolean validate()
    {
        String message;

        // mandatory fields
        if (this.name == null || this.name.length() == 0) {
            message = "Please enter a user name.";
            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                "Change Password Error", message);
            return false;
        }
        if (this.password == null || this.password.length() == 0) {
            message = "Please enter a user password.";
            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                "Change Password Error", message);
            return false;
        }
        if (this.server == null || this.server.length() == 0) {
            message = "Please enter a server name.";
            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                "Change Password Error", message);
            return false;
        }
        
        // port is numeric
        try {
            // Integer.valueOf throws NumberFormatException for anything that is not a base-10 int,
            // e.g. "", "80a" or "99999999999" (out of int range), and that leads to the error
            // below; "8080" passes.
            Integer.valueOf(this.port);
        } catch (NumberFormatException e) {
            message = "Please enter a valid port number.";
            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                "Change Password Error", message);
            return false;
        }
        
        return true;
    }

}
