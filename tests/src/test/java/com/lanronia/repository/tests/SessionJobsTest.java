/*
 * Drives the repository session through the workbench as a user would: each test queues its dialog
 * answers, then runs a menu action, opens Preferences or opens the launch dialog, and then calls
 * check. begin records the repository preferences and the service's own server name, port and TLS
 * flag. It then points both at the plain port of RepoFixture's server. end logs out and restores
 * both even when the log out throws, so every test starts from the same settings. loggedInOnServer
 * reads the server's own record of the session, so the tests can compare what the client believes
 * with what the server holds.
 */
package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.JobSupport.*;
import static com.lanronia.repository.tests.RepoFixture.ADMIN;
import static com.lanronia.repository.tests.RepoFixture.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EARepoTypes;
import com.lanronia.repository.eastudio.operations.EAChangePasswordOperation;
import com.lanronia.repository.eastudio.operations.EAGetSecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.dialogs.ChangePasswordDialog;
import com.lanronia.repository.ui.dialogs.ConnectDialog;
import com.lanronia.repository.ui.dialogs.LogInDialog;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.repository.ui.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceLaunchDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The session jobs as a user runs them, through the Repository menu's own actions, Window >
 * Preferences and the launch dialog: repository options, log in, log out, change password, the
 * status line and the launch option; then the rules they rest on. Dialogs are answered from the
 * event loop the job waits in: found among the open shells, fields filled, buttons pressed.
 */
public class SessionJobsTest {

    /**
     * Prefix of the ids passed to action(); the four ids below are the session actions whose
     * enablement sessionActionsFollowTheLogInState compares.
     */
    private static final String ACTIONS = "com.lanronia.repository.eastudio.";
    private static final String LOG_IN = ACTIONS + "logIn";
    private static final String LOG_OUT = ACTIONS + "logOut";
    private static final String CHANGE_PASSWORD = ACTIONS + "changePassword";
    private static final String ADD_WORKSPACE = ACTIONS + "addWorkspace";
    /**
     * The two status line texts while nobody is logged in, compared before a log in, after a log
     * out and after a server change.
     */
    private static final List<String> NONE = List.of("Logged In As: None", "Repository Server: None");
    /**
     * Every key listed here is saved by begin and put back by end; a preference a test changes but
     * that is missing here would carry over into the tests that run after it.
     */
    private static final String[] PREFERENCES = { PreferenceConstants.SERVER_MACHINE, PreferenceConstants.SERVER_PORT,
            PreferenceConstants.USE_TLS, PreferenceConstants.REMEMBER_LOGIN, PreferenceConstants.REMEMBER_USER,
            PreferenceConstants.REMEMBER_PASSWORD, PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT,
            PreferenceConstants.REMEMBER_PROMPTWORKSPACECHECKOUT };
    /**
     * Static and refilled by each begin. A null value marks a key that was at its default, so end
     * calls setToDefault rather than writing the default's text back as an explicit value.
     */
    private static final Map<String, String> saved = new HashMap<String, String>();
    /**
     * Holds the server name, port and TLS flag in that order; end casts them back by position.
     */
    private static Object[] savedService;

    /**
     * Keeps preferences and server settings, and points the program at
     * the stand-in's plain port as the options page stores it.
     */
    @BeforeEach
    public void begin() throws Exception {
        for (String key : PREFERENCES) {
            // For example, a SERVER_PORT never set by the user is saved as null, so after the test
            // it goes back to default rather than being stored explicitly.
            saved.put(key, store().isDefault(key) ? null : store().getString(key));
        }
        // The service keeps its own copy of these three values, which the options page and the
        // tests themselves (setPort, setServerName) change directly, so the store alone would not
        // restore them.
        savedService = new Object[] { service().getServerName(), service().getPort(), service().getIsTLS() };
        // The service is pointed first, then the store is given matching values, so the page and
        // the service agree before any test starts; the port is written as text.
        RepoFixture.useServer(false);
        store().setValue(PreferenceConstants.SERVER_MACHINE, "localhost");
        store().setValue(PreferenceConstants.SERVER_PORT, String.valueOf(RepoFixture.server().getPort()));
        store().setValue(PreferenceConstants.USE_TLS, false);
    }

    /**
     * Logs out, closes what a failed test left open, puts preferences and server settings back.
     */
    @AfterEach
    public void end() throws Throwable {
        // The finally block restores settings even if the log out fails, so one broken test does
        // not leave the next one pointed elsewhere.
        try {
            logOut();
        } finally {
            for (String key : PREFERENCES) {
                if (saved.get(key) == null) {
                    store().setToDefault(key);
                } else {
                    store().setValue(key, saved.get(key));
                }
            }
            // The casts follow the order in which begin filled savedService.
            service().setServerName((String) savedService[0]);
            service().setPort((Integer) savedService[1]);
            service().setIsTLS((Boolean) savedService[2]);
        }
    }

    /**
     * Edits the options page in one pass and checks the result on both sides: in the page while
     * editing, then in the service and the store after OK, and finally by logging in over TLS.
     */
    @Test
    public void repositoryOptionsJob() throws Throwable {
        final String tlsPort = String.valueOf(RepoFixture.tlsPort());
        final List<String> portShown = new ArrayList<String>();
        options(page -> {
            // TLS ticked after Restore Defaults is stored too.
            press(page, "Restore Defaults");
            type(page, "localhost");
            // Clicks the first check box on the page; the assertions after OK expect this click to
            // set USE_TLS.
            click(all(page, Button.class).stream().filter(each -> (each.getStyle() & SWT.CHECK) != 0).findFirst().get());
            // Records the port field before anything is typed into it, right after Restore
            // Defaults and the TLS tick; the first expected entry is this text.
            portShown.add(fields(page).get(1).getText());
            // A port that is no number cannot be applied: the field checks each key typed.
            for (String port : List.of("port", tlsPort)) {
                // Null is passed for the first field, so only the second field, the port read at
                // index 1, takes the new text.
                type(page, null, port);
                // Setting text from code raises no key events, so KeyUp is sent by hand to make
                // the page run its check.
                fields(page).get(1).notifyListeners(SWT.KeyUp, new Event());
                // Records whether the default button may be pressed: "port" gives "false" and the
                // TLS port number gives "true", so OK is enabled again before the combo is
                // changed.
                portShown.add(String.valueOf(page.getShell().getDefaultButton().isEnabled()));
            }
            choose(all(page, Combo.class).get(0), "never");
        });
        assertEquals(List.of("54334", "false", "true"), portShown);
        // The service is checked as well as the store, because pressing OK must carry the page's
        // values into the service. getPort is compared as an Integer, the same type end casts it
        // to.
        assertEquals(List.of("localhost", Integer.valueOf(tlsPort), true, true),
                List.of(service().getServerName(), service().getPort(), service().getIsTLS(),
                        store().getBoolean(PreferenceConstants.USE_TLS)));
        assertEquals("never", store().getString(PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT));
        // The stand-in's TLS port answers TLS only.
        assertTrue(logIn(ADMIN, PASSWORD));
    }

    @Test
    public void logInJob() throws Throwable {
        // Made before the log in, so the log in runs with a workspace open, as it does for a user.
        makeWorkspace("SessionJobsLogIn", false);
        // The answer is queued before run, because the log-in dialog opens inside the action.
        logInDialog(PASSWORD, false);
        action(LOG_IN).run();
        check();
        // Checked on the server too, not only through service().isLoggedIn().
        assertTrue(loggedInOnServer(ADMIN));
        // The Super User's privileges are loaded.
        assertTrue(action(ADD_WORKSPACE).isEnabled());
    }

    @Test
    public void logOutJob() throws Throwable {
        // Logs out through the menu action, then checks both the client flag and the server's
        // record.
        assertTrue(logIn(ADMIN, PASSWORD));
        action(LOG_OUT).run();
        assertFalse(service().isLoggedIn());
        assertFalse(loggedInOnServer(ADMIN));
    }

    @Test
    public void changePasswordJob() throws Throwable {
        final String newPassword = "changed";
        final List<String> refusals = new ArrayList<String>();
        assertTrue(logIn(ADMIN, PASSWORD));
        try {
            // One dialog gets three attempts. The old password is wrong; then the confirmation
            // does not match; then the nulls leave old and new as typed in the second attempt and
            // only the confirmation is corrected. The dialog therefore stays open after each
            // refusal and keeps its fields.
            answer(ChangePasswordDialog.class, shell -> {
                type(shell, "wrong", newPassword, newPassword);
                ok(shell);
                type(shell, PASSWORD, newPassword, "other");
                ok(shell);
                type(shell, null, null, newPassword);
                ok(shell);
            });
            // One error answer for each of the two refusals, queued in order, so refusals holds
            // the old-password message first and the mismatch message second.
            for (int i = 0; i < 2; i++) {
                answer("Change Password Error", shell -> refusals.add(dismiss(shell)));
            }
            action(CHANGE_PASSWORD).run();
            check();
            assertTrue(refusals.get(0).contains("The old password is incorrect.  Please type in the correct password."));
            assertTrue(refusals.get(1).contains("The confirmation password does not match."));
            action(LOG_OUT).run();
            // The old password is refused now; the failed log in leaves its message in a progress
            // dialog, which is closed before the next attempt.
            assertFalse(logIn(ADMIN, PASSWORD));
            dismiss(dialog(RepoProgressMonitorDialog.class));
            assertTrue(logIn(ADMIN, newPassword));
        } finally {
            // Puts the shared server's password back.
            service().setCurrentUser(ADMIN);
            // The change is authenticated as the admin with the new password, which is the
            // password the server holds if the test got that far.
            service().setCurrentUserPassword(newPassword);
            IRepoOpRunner.INSTANCE.execute(new EAChangePasswordOperation(PASSWORD), true);
        }
    }

    @Test
    public void statusLineJob() throws Throwable {
        assertEquals(NONE, statusLine());
        assertTrue(logIn(ADMIN, PASSWORD));
        assertEquals(List.of("Logged In As: Admin", "Repository Server: localhost"), statusLine());
        // Logs out through the operation, not the menu action, so the status line is shown to
        // follow the service's state and not the action.
        IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
        assertEquals(NONE, statusLine());
    }

    @Test
    public void launchOptionJob() throws Throwable {
        final String port = String.valueOf(RepoFixture.server().getPort());
        // The service points at the TLS port, where a plain request fails, until the user enters
        // the plain port in the connect dialog.
        service().setPort(RepoFixture.tlsPort());
        // The three answers follow the launch flow: the launch dialog picks getting a workspace,
        // the connect dialog logs in, and the selection dialog is cancelled so no workspace is
        // fetched.
        answer(WorkspaceLaunchDialog.class, shell -> {
            press(shell, "Get a workspace from the Repository");
            ok(shell);
        });
        answer(ConnectDialog.class, shell -> {
            type(shell, "localhost", port, ADMIN, PASSWORD);
            ok(shell);
        });
        answer(RepoSelectionDialog.class, shell -> press(shell, "Cancel"));
        // open() returns only when the dialog closes; the queued answers are run while it waits.
        new WorkspaceLaunchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
        check();
        // The log in made in the connect dialog outlasts the cancelled selection.
        assertEquals(ADMIN, service().getCurrentUser());
        assertTrue(action(ACTIONS + "securityCenter").isEnabled());
    }

    @Test
    public void refusedLogInsLeaveTheUserLoggedOut() throws Throwable {
        logInDialog("wrong", false);
        action(LOG_IN).run();
        check();
        // The refusal is shown in the progress dialog, which stays open; dismiss closes it and
        // returns its text.
        assertTrue(dismiss(dialog(RepoProgressMonitorDialog.class)).contains("The user name or password is not valid."));
        assertFalse(service().isLoggedIn());

        // Declined when the open workspace belongs to another user.
        makeWorkspace("SessionJobsOthers", false);
        // The status manager now names another user on another machine, so the open workspace
        // reads as someone else's.
        service().getRepoStatusManager().setUser("Other");
        service().getRepoStatusManager().setMachine("Elsewhere");
        logInDialog(PASSWORD, false);
        answer("Log In Validation Check", shell -> press(shell, "Cancel"));
        action(LOG_IN).run();
        check();
        assertTrue(dismiss(dialog(RepoProgressMonitorDialog.class)).contains("Log In Canceled."));
        assertFalse(service().isLoggedIn());
        assertFalse(loggedInOnServer(ADMIN));

        // An empty server name; end restores the real one from savedService. Only the Server Error
        // answer is queued for this run.
        service().setServerName("");
        final List<String> shown = new ArrayList<String>();
        answer("Server Error", shell -> shown.add(dismiss(shell)));
        action(LOG_IN).run();
        check();
        assertTrue(shown.get(0).contains(
                "The Repository Server name is invalid.  Please enter a valid name first in the Repository Options preference page."));
    }

    @Test
    public void rememberMeFillsTheLogInDialogAfterASuccessfulLogIn() throws Throwable {
        final List<String> filled = new ArrayList<String>();
        // Only reads the dialog; it presses nothing, so another answer must close the dialog.
        Answer read = shell -> {
            fields(shell).forEach(each -> filled.add(each.getText()));
            filled.add(String.valueOf(button(shell, "Remember Me").getSelection()));
        };
        // A failed log in with Remember Me ticked; the next dialog shows that nothing was kept.
        logInDialog("wrong", true);
        action(LOG_IN).run();
        check();
        dismiss(dialog(RepoProgressMonitorDialog.class));
        // Two answers are queued for the same dialog: this one reads it first, then the one from
        // logInDialog types and presses OK.
        answer(LogInDialog.class, read);
        logInDialog(PASSWORD, true);
        action(LOG_IN).run();
        check();
        action(LOG_OUT).run();
        answer(LogInDialog.class, shell -> {
            read.answer(shell);
            press(shell, "Cancel");
        });
        action(LOG_IN).run();
        check();
        // Traced: after the failed attempt the dialog shows empty fields and the box unticked.
        // After the successful remembered log in it shows the admin, the password and a ticked
        // box.
        assertEquals(List.of("", "", "false", ADMIN, PASSWORD, "true"), filled);
        // The password is kept in the secure storage, not in clear text among the preferences.
        assertEquals("", store().getString(PreferenceConstants.REMEMBER_PASSWORD));
    }

    @Test
    public void theProgramLogsOutOnExitAndOnServerChange() throws Throwable {
        assertTrue(logIn(ADMIN, PASSWORD));
        // What the host asks before it quits.
        assertTrue(ProductHelper.preQuit());
        assertFalse(service().isLoggedIn());
        assertFalse(loggedInOnServer(ADMIN));

        assertTrue(logIn(ADMIN, PASSWORD));
        // OK with nothing changed keeps the session.
        options(page -> {
        });
        assertTrue(service().isLoggedIn());
        // A different host ends the session as soon as OK is pressed.
        options(page -> type(page, "elsewhere.invalid"));
        assertFalse(service().isLoggedIn());
        // The log out went to the old server.
        assertFalse(loggedInOnServer(ADMIN));
        assertEquals(NONE, statusLine());
    }

    @Test
    public void sessionActionsFollowTheLogInState() throws Throwable {
        makeWorkspace("SessionJobsEnablement", false);
        // The order is log in, log out, change password, add workspace: only log in is enabled
        // before the log in, and only it is disabled afterwards.
        assertEquals(List.of(true, false, false, false), enablement());
        assertTrue(logIn(ADMIN, PASSWORD));
        assertEquals(List.of(false, true, true, true), enablement());
        IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
        assertEquals(List.of(true, false, false, false), enablement());
    }

    /**
     * Keeps the order the assertions expect.
     */
    private static List<Boolean> enablement() {
        return List.of(action(LOG_IN).isEnabled(), action(LOG_OUT).isEnabled(), action(CHANGE_PASSWORD).isEnabled(),
                action(ADD_WORKSPACE).isEnabled());
    }

    private static void logInDialog(String password, boolean rememberMe) {
        answer(LogInDialog.class, shell -> {
            type(shell, ADMIN, password);
            // Toggles Remember Me only when it differs, because the dialog may open ticked from an
            // earlier remembered log in.
            if (rememberMe != button(shell, "Remember Me").getSelection()) {
                press(shell, "Remember Me");
            }
            ok(shell);
        });
    }

    /**
     * Opens Window > Preferences on the Repository Options page, lets edit change the page and
     * presses OK.
     */
    private static void options(Consumer<Composite> edit) throws Throwable {
        answer(PreferenceDialog.class, shell -> {
            // The dialog's shell data is the JFace window itself, and its selected page is the one
            // named below, whose control is handed to edit.
            edit.accept((Composite) ((PreferencePage) ((PreferenceDialog) shell.getData()).getSelectedPage()).getControl());
            ok(shell);
        });
        // Null for the parent shell, the page ids shown and the page data; open() blocks until the
        // answer presses OK.
        PreferencesUtil.createPreferenceDialogOn(null, "com.lanronia.repository.ui.preferences.OptionsPreferencePage", null, null)
                .open();
        check();
    }

    /**
     * @return whether the server holds the user as logged in: the security information the
     *         Security Center fetches, asked as the admin at the stand-in's plain port
     */
    private static boolean loggedInOnServer(String user) throws Exception {
        IRepoService service = service();
        // Saves the session's user, password, server, port and TLS flag, because the query must be
        // sent as the admin on the plain port. A test may have pointed the service at the TLS port
        // or logged in as someone else.
        Object[] current = { service.getCurrentUser(), service.getCurrentUserPassword(), service.getServerName(),
                service.getPort(), service.getIsTLS() };
        IRepoOperation security = new EAGetSecurityOperation();
        // Everything changed here is put back in the finally block, even when the query fails.
        RepoFixture.useServer(false);
        service.setCurrentUser(ADMIN);
        service.setCurrentUserPassword(PASSWORD);
        try {
            IRepoOpRunner.INSTANCE.execute(security, true);
        } finally {
            service.setCurrentUser((String) current[0]);
            service.setCurrentUserPassword((String) current[1]);
            service.setServerName((String) current[2]);
            service.setPort((Integer) current[3]);
            service.setIsTLS((Boolean) current[4]);
        }
        // The results are read after the settings are restored; the operation keeps them.
        for (IRepoObject each : security.getResults()) {
            if (each.getDefinition().getName().equals(EARepoTypes.USER)
                    && user.equals(EARepoOpUtility.getProperty(each, EARepoTypes.USER_NAME))) {
                // Only a logged-in flag equal to 1 counts; any other value, or none, reads as
                // logged out.
                return Integer.valueOf(1).equals(EARepoOpUtility.getProperty(each, EARepoTypes.USER_IS_LOGGED_IN));
            }
        }
        // Throws rather than returning false, so a missing user is never taken for a logged-out
        // one.
        throw new AssertionError("The server has no user " + user);
    }

    private static IPreferenceStore store() {
        return RepositoryUIPlugin.getDefault().getPreferenceStore();
    }

    private static IRepoService service() {
        return IRepoService.INSTANCE;
    }
}
