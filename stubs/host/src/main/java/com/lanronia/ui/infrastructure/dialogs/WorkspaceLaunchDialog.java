/*
 * Stand-in for the host modelling tool: the start-up dialog that chooses the workspace.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Chooses the workspace to open at start: an existing workspace file, or a new workspace by quick
 * start, or one of the options that plug-ins install. On OK the dialog hides and runs the options
 * while their controls still exist; then it closes, and the caller opens
 * {@link #getWorkspaceFile()} or creates {@link #getQuickStartName()}.
 */
public class WorkspaceLaunchDialog extends TitleAreaDialog {

    private static final List<IWorkspaceLaunchOption> options = new CopyOnWriteArrayList<IWorkspaceLaunchOption>();

    public Combo workspaceCombo;
    public Button browse;
    public Button quickStartButton;
    private Text quickStartName;
    private String workspaceFile;
    private String quickStart;

    public WorkspaceLaunchDialog(Shell shell) {
        super(shell);
    }

    /** Registers an option shown in every launch dialog. */
    public static void addLaunchOption(IWorkspaceLaunchOption option) {
        options.add(option);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle("Open a Workspace");
        setMessage("Choose a workspace file, or quick start a new workspace.");
        Composite area = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(area);
        GridLayoutFactory.swtDefaults().numColumns(3).applyTo(area);
        Composite choices = new Composite(area, SWT.NONE);
        GridDataFactory.fillDefaults().span(3, 1).applyTo(choices);
        GridLayoutFactory.fillDefaults().applyTo(choices);
        Button local = new Button(choices, SWT.RADIO);
        local.setText("Open or create a local workspace");
        local.setSelection(true);

        new Label(area, SWT.NONE).setText("Workspace file:");
        workspaceCombo = new Combo(area, SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().grab(true, false).hint(350, SWT.DEFAULT).applyTo(workspaceCombo);
        List<String> recent = InfrastructurePlugin.getDefault().getRecentWorkspaces();
        workspaceCombo.setItems(recent.toArray(new String[0]));
        if (!recent.isEmpty()) {
            workspaceCombo.select(0);
        }
        browse = new Button(area, SWT.PUSH);
        browse.setText("Browse...");
        browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            dialog.setFilterExtensions(new String[] { "*.exw" });
            String file = dialog.open();
            if (file != null) {
                workspaceCombo.setText(file);
            }
        }));

        quickStartButton = new Button(area, SWT.CHECK);
        quickStartButton.setText("Quick start a new workspace named:");
        quickStartButton.setSelection(recent.isEmpty());
        quickStartButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> enableQuickStartInfo()));
        quickStartName = new Text(area, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(quickStartName);
        enableQuickStartInfo();

        for (IWorkspaceLaunchOption option : options) {
            option.installOption(choices, this);
        }
        return area;
    }

    /** Enables the quick-start name while the quick-start button is enabled and checked. */
    public void enableQuickStartInfo() {
        quickStartName.setEnabled(quickStartButton.isEnabled() && quickStartButton.getSelection());
    }

    @Override
    public Button getButton(int id) {
        return super.getButton(id);
    }

    @Override
    protected void okPressed() {
        if (quickStartName.isEnabled()) {
            String name = quickStartName.getText().trim();
            if (!name.matches("[A-Za-z0-9_\\- ]+")) {
                setErrorMessage("Name the new workspace with letters, digits, spaces, '-' and '_'.");
                return;
            }
            if (new File(InfrastructurePlugin.getDefault().getPreferenceStore().getString(InfrastructurePlugin.WORKSPACE_DIRECTORY), name).exists()) {
                setErrorMessage("A workspace folder of that name already exists.");
                return;
            }
            quickStart = name;
        } else if (workspaceCombo.isEnabled()) {
            if (!new File(workspaceCombo.getText()).isFile()) {
                setErrorMessage("Choose an existing workspace file.");
                return;
            }
            workspaceFile = workspaceCombo.getText();
        }
        getShell().setVisible(false);
        for (IWorkspaceLaunchOption option : options) {
            option.processOption();
        }
        super.okPressed();
    }

    /** The workspace file chosen; null if none. */
    public String getWorkspaceFile() {
        return workspaceFile;
    }

    /** The name of the new workspace to quick start; null if none. */
    public String getQuickStartName() {
        return quickStart;
    }
}
