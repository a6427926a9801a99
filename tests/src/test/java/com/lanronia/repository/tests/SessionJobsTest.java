package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.RepoFixture.ADMIN;
import static com.lanronia.repository.tests.RepoFixture.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EARepoTypes;
import com.lanronia.repository.eastudio.operations.EAChangePasswordOperation;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EAGetSecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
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

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.WorkbenchWindow;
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

    private static final String ACTIONS = "com.lanronia.repository.eastudio.";
    private static final String LOG_IN = ACTIONS + "logIn";
    private static final String LOG_OUT = ACTIONS + "logOut";
    private static final String CHANGE_PASSWORD = ACTIONS + "changePassword";
    private static final String ADD_WORKSPACE = ACTIONS + "addWorkspace";
    private static final List<String> NONE = List.of("Logged In As: None", "Repository Server: None");
    private static final String[] PREFERENCES = { PreferenceConstants.SERVER_MACHINE, PreferenceConstants.SERVER_PORT,
            PreferenceConstants.USE_TLS, PreferenceConstants.REMEMBER_LOGIN, PreferenceConstants.REMEMBER_USER,
            PreferenceConstants.REMEMBER_PASSWORD, PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT,
            PreferenceConstants.REMEMBER_PROMPTWORKSPACECHECKOUT };
    private static final Runnable POLL = SessionJobsTest::poll;

    private record Answer(String what, Predicate<Shell> which, Consumer<Shell> how) {
    }

    private static final List<Answer> pending = new ArrayList<Answer>();
    private static final List<Shell> answering = new ArrayList<Shell>();
    private static final Map<String, String> saved = new HashMap<String, String>();
    private static Object[] savedService;
    private static Throwable failure;
    private static boolean polling;
    private static long lastAnswer;

    /**
     * Keeps preferences and server settings, starts answering dialogs, and points the program at
     * the stand-in's plain port as the options page stores it.
     */
    @BeforeEach
    public void begin() throws Exception {
        for (String key : PREFERENCES) {
            saved.put(key, store().isDefault(key) ? null : store().getString(key));
        }
        savedService = new Object[] { service().getServerName(), service().getPort(), service().getIsTLS() };
        pending.clear();
        failure = null;
        polling = true;
        lastAnswer = System.currentTimeMillis();
        Display.getCurrent().timerExec(50, POLL);
        RepoFixture.useServer(false);
        store().setValue(PreferenceConstants.SERVER_MACHINE, "localhost");
        store().setValue(PreferenceConstants.SERVER_PORT, String.valueOf(RepoFixture.server().getPort()));
        store().setValue(PreferenceConstants.USE_TLS, false);
    }

    /**
     * Logs out, closes what a failed test left open, puts preferences and server settings back.
     */
    @AfterEach
    public void end() {
        polling = false;
        try {
            closeDialogs();
            if (service().isLoggedIn()) {
                IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
                closeDialogs();
            }
            if (ProductHelper.hasCurrentWorkspace()) {
                ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
            }
        } finally {
            for (String key : PREFERENCES) {
                if (saved.get(key) == null) {
                    store().setToDefault(key);
                } else {
                    store().setValue(key, saved.get(key));
                }
            }
            service().setServerName((String) savedService[0]);
            service().setPort((Integer) savedService[1]);
            service().setIsTLS((Boolean) savedService[2]);
        }
    }

    @Test
    public void repositoryOptionsJob() throws Throwable {
        final String tlsPort = String.valueOf(RepoFixture.tlsPort());
        final List<String> portShown = new ArrayList<String>();
        options(page -> {
            type(page, "localhost");
            click(all(page, Button.class).stream().filter(each -> (each.getStyle() & SWT.CHECK) != 0).findFirst().get());
            portShown.add(fields(page).get(1).getText());
            type(page, null, tlsPort);
            Combo modelCheckOut = all(page, Combo.class).get(0);
            modelCheckOut.select(modelCheckOut.indexOf("never"));
            modelCheckOut.notifyListeners(SWT.Selection, new Event());
        });
        assertEquals(List.of("54334"), portShown);
        assertEquals(List.of("localhost", Integer.valueOf(tlsPort), true),
                List.of(service().getServerName(), service().getPort(), service().getIsTLS()));
        assertEquals("never", store().getString(PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT));
        // The stand-in's TLS port answers TLS only.
        assertTrue(logIn(ADMIN, PASSWORD));
    }

    @Test
    public void logInJob() throws Throwable {
        openNewWorkspace("SessionJobsLogIn");
        logInDialog(PASSWORD, false);
        action(LOG_IN).run();
        check();
        assertTrue(loggedInOnServer(ADMIN));
        // The Super User's privileges are loaded.
        assertTrue(action(ADD_WORKSPACE).isEnabled());
    }

    @Test
    public void logOutJob() throws Throwable {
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
            answer("Change Password", dialog(ChangePasswordDialog.class), shell -> {
                type(shell, "wrong", newPassword, newPassword);
                ok(shell);
                type(shell, PASSWORD, newPassword, "other");
                ok(shell);
                type(shell, null, null, newPassword);
                ok(shell);
            });
            for (int i = 0; i < 2; i++) {
                answer("Change Password Error", titled("Change Password Error"), shell -> refusals.add(dismiss(shell)));
            }
            action(CHANGE_PASSWORD).run();
            check();
            assertTrue(refusals.get(0).contains("The old password is incorrect.  Please type in the correct password."));
            assertTrue(refusals.get(1).contains("The confirmation password does not match."));
            action(LOG_OUT).run();
            assertFalse(logIn(ADMIN, PASSWORD));
            dismiss(dialog(RepoProgressMonitorDialog.class));
            assertTrue(logIn(ADMIN, newPassword));
        } finally {
            // Puts the shared server's password back.
            service().setCurrentUser(ADMIN);
            service().setCurrentUserPassword(newPassword);
            IRepoOpRunner.INSTANCE.execute(new EAChangePasswordOperation(PASSWORD), true);
        }
    }

    @Test
    public void statusLineJob() {
        assertEquals(NONE, statusLine());
        assertTrue(logIn(ADMIN, PASSWORD));
        assertEquals(List.of("Logged In As: Admin", "Repository Server: localhost"), statusLine());
        IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
        assertEquals(NONE, statusLine());
    }

    @Test
    public void launchOptionJob() throws Throwable {
        final String port = String.valueOf(RepoFixture.server().getPort());
        // The service points at the TLS port, where a plain request fails, until the user enters
        // the plain port in the connect dialog.
        service().setPort(RepoFixture.tlsPort());
        answer("Open a Workspace", dialog(WorkspaceLaunchDialog.class), shell -> {
            click(button(shell, "Get a workspace from the Repository"));
            ok(shell);
        });
        answer("Repository Connect", dialog(ConnectDialog.class), shell -> {
            type(shell, "localhost", port, ADMIN, PASSWORD);
            ok(shell);
        });
        answer("Get Workspace", dialog(RepoSelectionDialog.class), shell -> click(button(shell, "Cancel")));
        new WorkspaceLaunchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
        check();
        assertEquals(ADMIN, service().getCurrentUser());
        assertTrue(action(ACTIONS + "securityCenter").isEnabled());
    }

    @Test
    public void refusedLogInsLeaveTheUserLoggedOut() throws Throwable {
        logInDialog("wrong", false);
        action(LOG_IN).run();
        check();
        assertTrue(dismiss(dialog(RepoProgressMonitorDialog.class)).contains("The user name or password is not valid."));
        assertFalse(service().isLoggedIn());

        // Declined when the open workspace belongs to another user.
        openNewWorkspace("SessionJobsOthers");
        service().getRepoStatusManager().setUser("Other");
        service().getRepoStatusManager().setMachine("Elsewhere");
        logInDialog(PASSWORD, false);
        answer("Log In Validation Check", titled("Log In Validation Check"), shell -> click(button(shell, "Cancel")));
        action(LOG_IN).run();
        check();
        assertTrue(dismiss(dialog(RepoProgressMonitorDialog.class)).contains("Log In Canceled."));
        assertFalse(service().isLoggedIn());
        assertFalse(loggedInOnServer(ADMIN));

        service().setServerName("");
        final List<String> shown = new ArrayList<String>();
        answer("Server Error", titled("Server Error"), shell -> shown.add(dismiss(shell)));
        action(LOG_IN).run();
        check();
        assertTrue(shown.get(0).contains(
                "The Repository Server name is invalid.  Please enter a valid name first in the Repository Options preference page."));
    }

    @Test
    public void rememberMeFillsTheLogInDialogAfterASuccessfulLogIn() throws Throwable {
        final List<String> filled = new ArrayList<String>();
        Consumer<Shell> read = shell -> {
            fields(shell).forEach(each -> filled.add(each.getText()));
            filled.add(String.valueOf(button(shell, "Remember Me").getSelection()));
        };
        logInDialog("wrong", true);
        action(LOG_IN).run();
        check();
        dismiss(dialog(RepoProgressMonitorDialog.class));
        answer("Log In", dialog(LogInDialog.class), read);
        logInDialog(PASSWORD, true);
        action(LOG_IN).run();
        check();
        action(LOG_OUT).run();
        answer("Log In", dialog(LogInDialog.class), read.andThen(shell -> click(button(shell, "Cancel"))));
        action(LOG_IN).run();
        check();
        assertEquals(List.of("", "", "false", ADMIN, PASSWORD, "true"), filled);
    }

    @Test
    public void theProgramLogsOutOnExitAndOnServerChange() throws Throwable {
        assertTrue(logIn(ADMIN, PASSWORD));
        // What the host asks before it quits.
        assertTrue(ProductHelper.preQuit());
        assertFalse(service().isLoggedIn());
        assertFalse(loggedInOnServer(ADMIN));

        assertTrue(logIn(ADMIN, PASSWORD));
        options(page -> {
        });
        assertTrue(service().isLoggedIn());
        options(page -> type(page, "elsewhere.invalid"));
        assertFalse(service().isLoggedIn());
        // The log out went to the old server.
        assertFalse(loggedInOnServer(ADMIN));
        assertEquals(NONE, statusLine());
    }

    @Test
    public void sessionActionsFollowTheLogInState() throws Exception {
        openNewWorkspace("SessionJobsEnablement");
        assertEquals(List.of(true, false, false, false), enablement());
        assertTrue(logIn(ADMIN, PASSWORD));
        assertEquals(List.of(false, true, true, true), enablement());
        IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
        assertEquals(List.of(true, false, false, false), enablement());
    }

    private static List<Boolean> enablement() {
        return List.of(action(LOG_IN).isEnabled(), action(LOG_OUT).isEnabled(), action(CHANGE_PASSWORD).isEnabled(),
                action(ADD_WORKSPACE).isEnabled());
    }

    private static void logInDialog(String password, boolean rememberMe) {
        answer("Log In", dialog(LogInDialog.class), shell -> {
            type(shell, ADMIN, password);
            if (rememberMe != button(shell, "Remember Me").getSelection()) {
                click(button(shell, "Remember Me"));
            }
            ok(shell);
        });
    }

    /**
     * Opens Window > Preferences on the Repository Options page, lets edit change the page and
     * presses OK.
     */
    private static void options(Consumer<Composite> edit) throws Throwable {
        answer("Preferences", dialog(PreferenceDialog.class), shell -> {
            edit.accept((Composite) ((PreferencePage) ((PreferenceDialog) shell.getData()).getSelectedPage()).getControl());
            ok(shell);
        });
        PreferencesUtil.createPreferenceDialogOn(null, "com.lanronia.repository.ui.preferences.OptionsPreferencePage", null, null)
                .open();
        check();
    }

    /** Answers the next open dialog that which matches with how. */
    private static void answer(String what, Predicate<Shell> which, Consumer<Shell> how) {
        pending.add(new Answer(what, which, how));
    }

    private static Predicate<Shell> titled(String title) {
        return shell -> title.equals(shell.getText());
    }

    private static Predicate<Shell> dialog(Class<? extends Window> type) {
        return shell -> type.isInstance(shell.getData());
    }

    /** Fails if an answer failed or a dialog to be answered never opened. */
    private static void check() throws Throwable {
        Throwable failed = failure;
        failure = null;
        if (failed != null) {
            throw failed;
        }
        if (!pending.isEmpty()) {
            String what = pending.get(0).what();
            pending.clear();
            throw new AssertionError("No dialog opened: " + what);
        }
    }

    /**
     * Runs from the event loop the job waits in; armed again first, so that dialogs an answer opens
     * in turn are answered too.
     */
    private static void poll() {
        if (!polling) {
            return;
        }
        Display.getCurrent().timerExec(50, POLL);
        for (Shell shell : Display.getCurrent().getShells()) {
            if (!shell.isVisible() || !(shell.getData() instanceof Window) || answering.contains(shell)) {
                continue;
            }
            Answer answer = pending.stream().filter(each -> each.which().test(shell)).findFirst().orElse(null);
            if (answer == null) {
                // A dialog nobody answers would keep the test waiting for ever.
                if (System.currentTimeMillis() - lastAnswer > 20000 && !(shell.getData() instanceof RepoProgressMonitorDialog)) {
                    failure = failure == null ? new AssertionError("Unanswered dialog: " + shell.getText()) : failure;
                    shell.close();
                }
                continue;
            }
            pending.remove(answer);
            answering.add(shell);
            try {
                answer.how().accept(shell);
            } catch (Throwable e) {
                failure = failure == null ? e : failure;
                if (!shell.isDisposed()) {
                    shell.close();
                }
            } finally {
                answering.remove(shell);
                lastAnswer = System.currentTimeMillis();
            }
            return;
        }
    }

    private static void closeDialogs() {
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.getData() instanceof Window && shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
                shell.close();
            }
        }
    }

    private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(all((Composite) child, type));
            }
        }
        return found;
    }

    /** The text fields a user can type into, in order. */
    private static List<Text> fields(Composite parent) {
        return all(parent, Text.class).stream().filter(Text::getEditable).toList();
    }

    /** Types the values into the fields in order; null leaves a field as it is. */
    private static void type(Composite parent, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fields(parent).get(i).setText(values[i]);
            }
        }
    }

    private static Button button(Composite parent, String label) {
        return all(parent, Button.class).stream().filter(each -> label.equals(each.getText().replace("&", "")))
                .findFirst().orElseThrow(() -> new AssertionError("No button " + label));
    }

    /**
     * Clicks a push button, toggles a check box or selects a radio button (deselecting its
     * siblings), and tells the listeners as a click does.
     */
    private static void click(Button button) {
        if ((button.getStyle() & SWT.RADIO) != 0) {
            for (Button sibling : all(button.getParent(), Button.class)) {
                if (sibling != button && (sibling.getStyle() & SWT.RADIO) != 0 && sibling.getSelection()) {
                    sibling.setSelection(false);
                    sibling.notifyListeners(SWT.Selection, new Event());
                }
            }
        }
        if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
            button.setSelection((button.getStyle() & SWT.RADIO) != 0 || !button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** Presses the dialog's default button: OK, or Close on a progress dialog. */
    private static void ok(Shell shell) {
        click(shell.getDefaultButton());
    }

    /**
     * Closes a message or progress dialog with its default button, as a user does.
     * @return what it showed in its labels and text fields
     */
    private static String dismiss(Shell shell) {
        StringBuilder shown = new StringBuilder();
        all(shell, Label.class).forEach(each -> shown.append(each.getText()).append('\n'));
        all(shell, Text.class).forEach(each -> shown.append(each.getText()).append('\n'));
        ok(shell);
        return shown.toString();
    }

    private static String dismiss(Predicate<Shell> which) {
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.isVisible() && which.test(shell)) {
                return dismiss(shell);
            }
        }
        throw new AssertionError("No such dialog open");
    }

    /** The workbench's own action for the plug-in's action id, as the menu bar holds it. */
    static IAction action(String id) {
        IAction action = find(((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getMenuBarManager(), id);
        if (action == null) {
            throw new AssertionError("No action " + id);
        }
        return action;
    }

    private static IAction find(IContributionManager manager, String id) {
        for (IContributionItem item : manager.getItems()) {
            while (item instanceof SubContributionItem) {
                item = ((SubContributionItem) item).getInnerItem();
            }
            IAction found = null;
            if (item instanceof ActionContributionItem && id.equals(item.getId())) {
                found = ((ActionContributionItem) item).getAction();
            } else if (item instanceof IContributionManager) {
                found = find((IContributionManager) item, id);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the status line's repository items, user first. */
    static List<String> statusLine() {
        return all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Text.class).stream().map(Text::getText)
                .filter(each -> each.startsWith("Logged In As: ") || each.startsWith("Repository Server: ")).toList();
    }

    /** Logs in through the plug-in's operations, as the Log In action does after its dialog. */
    private static boolean logIn(String user, String password) {
        IRepoOperation logIn = new EALogInOperation(user, password);
        IRepoOpRunner.INSTANCE.execute(logIn, true);
        if (logIn.getIsSuccess()) {
            IRepoOpRunner.INSTANCE.execute(new EAGetMySecurityOperation(), true);
        }
        return logIn.getIsSuccess();
    }

    /**
     * @return whether the server holds the user as logged in: the security information the
     *         Security Center fetches, asked as the admin at the stand-in's plain port
     */
    private static boolean loggedInOnServer(String user) throws Exception {
        IRepoService service = service();
        Object[] current = { service.getCurrentUser(), service.getCurrentUserPassword(), service.getServerName(),
                service.getPort(), service.getIsTLS() };
        IRepoOperation security = new EAGetSecurityOperation();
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
        for (IRepoObject each : security.getResults()) {
            if (each.getDefinition().getName().equals(EARepoTypes.USER)
                    && user.equals(EARepoOpUtility.getProperty(each, EARepoTypes.USER_NAME))) {
                return Integer.valueOf(1).equals(EARepoOpUtility.getProperty(each, EARepoTypes.USER_IS_LOGGED_IN));
            }
        }
        throw new AssertionError("The server has no user " + user);
    }

    private static void openNewWorkspace(String name) throws Exception {
        ProductHelper.getProduct().getWorkspaceManager().create(Files.createTempDirectory("session-jobs").toFile(), name);
    }

    private static IPreferenceStore store() {
        return RepositoryUIPlugin.getDefault().getPreferenceStore();
    }

    private static IRepoService service() {
        return IRepoService.INSTANCE;
    }
}
