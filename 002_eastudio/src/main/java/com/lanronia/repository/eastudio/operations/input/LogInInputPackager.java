package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class LogInInputPackager extends AbstractInputPackager {

    private String name = null;

    private String password = null;

    /**
     * This starts true and is only ever set to false, so an instance that was refused once keeps
     * reporting a canceled login.
     */
    private boolean validLogin = true;

    public LogInInputPackager(String name, String password) {
        this.name = name;
        this.password = password;
    }

    @Override
    public IRepoError packageInput(IRepoOperation repoOperation) {

        // The credentials are stored on the service before any check. A failed server check or a
        // cancel clears them again, since no results processor runs after a packaging failure.
        IRepoService.INSTANCE.setCurrentUser(name);
        IRepoService.INSTANCE.setCurrentUserPassword(password);

        try {
            // If the server check fails, its error is returned before the workspace ownership
            // check runs.
            IRepoService.INSTANCE.validateServer();
        } catch (RepoException e) {
            IRepoService.INSTANCE.setCurrentUser(null);
            IRepoService.INSTANCE.setCurrentUserPassword(null);
            return e.getRepoError();
        }

        // syncExec blocks until the dialog closes, so validLogin holds its final value when it is
        // read below.
        validateLogIn();

        if (!validLogin) {
            IRepoService.INSTANCE.setCurrentUser(null);
            IRepoService.INSTANCE.setCurrentUserPassword(null);
            return RepoErrors.createError(RepoErrorLevel.HIGH, "Log In Canceled. ");
        }

        return RepoErrors.SUCCESS;
    }

    /**
     * Check to see if the current workspace belongs to someone other that the
     * new user. If so, warn the user. If the user decides to continue, close
     * the current workspace.
     */
    protected void validateLogIn() {

        // Check to see if the workspace belongs to a different user ...
        final String workspaceUser = IRepoService.INSTANCE.getRepoStatusManager().getUser();
        final String workspaceMachine = IRepoService.INSTANCE.getRepoStatusManager().getMachine();
        final String currentMachine = IRepoService.INSTANCE.getClientMachineName();

        // A workspace with no recorded user never prompts. A mismatch in either user or machine
        // does. workspaceMachine must be non-null whenever a user is recorded, or equals throws.
        if ((workspaceUser != null) && (workspaceUser.length() > 0)
                && ((!workspaceUser.equals(name)) || (!workspaceMachine.equals(currentMachine)))) {
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                @Override
                public void run() {
                    String message =
                        new StringBuilder("The current workspace belongs to ").append(workspaceUser).append(" on ").append(workspaceMachine).append(
                                ". If you continue to log in, the current workspace will be closed. Do you want to continue?").toString();

                    boolean confirm =
                        MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Log In Validation Check", message);

                    if (!confirm) {
                        // Declining the prompt or failing to close the workspace both make the
                        // login invalid. The field is written on the UI thread.
                        validLogin = false;
                    } else {
                        try {
                            EARepoOpUtility.closeCurrentWorkspace();
                        } catch (RepoException e) {
                            validLogin = false;
                        }
                    }
                }
            });

        }

    }

}
