/*
 * Stand-in for the host modelling tool: the start-up workspace dialog.
 */
package com.lanronia.ui.infrastructure.dialogs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

/**
 * Chooses the workspace to open at start.
 */
public class WorkspaceLaunchDialog extends TitleAreaDialog {

    private static final List<IWorkspaceLaunchOption> options = new CopyOnWriteArrayList<IWorkspaceLaunchOption>();

    public Combo workspaceCombo;
    public Button browse;
    public Button quickStartButton;

    public WorkspaceLaunchDialog(Shell shell) {
        super(shell);
    }

    /** Registers an option shown in every launch dialog. */
    public static void addLaunchOption(IWorkspaceLaunchOption option) {
        options.add(option);
    }

    /** Shows or hides the quick-start fields according to the quick-start button. */
    public void enableQuickStartInfo() {
    }

    @Override
    public Button getButton(int id) {
        return super.getButton(id);
    }
}
