/*
 * Stand-in for the host modelling tool: a launch-dialog option callback.
 */
package com.lanronia.ui.infrastructure.dialogs;

import org.eclipse.swt.widgets.Composite;

/**
 * An option that a plug-in installs into the workspace launch dialog.
 */
public interface IWorkspaceLaunchOption {

    /** Adds the option's controls to container. */
    void installOption(Composite container, WorkspaceLaunchDialog dialog);

    /** Runs the option when the dialog is confirmed with OK, while its controls still exist. */
    void processOption();
}
