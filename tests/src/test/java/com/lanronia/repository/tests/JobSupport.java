package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.ISafeRunnableRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * What the job tests share: dialogs answered through their widgets from the event loop the job
 * waits in, the plug-in's action delegates run as the workbench runs them, log in and out, and
 * requests sent to the server stand-in as another client would.
 */
final class JobSupport {

    interface Answer {
        void answer(Shell shell) throws Throwable;
    }

    private record Pending(String what, Predicate<Shell> which, Answer how, Set<Shell> before) {
    }

    private static final List<Pending> pending = new ArrayList<Pending>();
    private static final List<Shell> answering = new ArrayList<Shell>();
    private static final Map<Shell, Long> unanswered = new HashMap<Shell, Long>();
    private static final List<Throwable> failures = new ArrayList<Throwable>();
    private static boolean polling;
    private static int count;

    private JobSupport() {
    }

    /** @return the name with a suffix no other name of this or an earlier run has */
    static String unique(String name) {
        return name + Long.toString(System.currentTimeMillis() % 100000000L, 36) + ++count;
    }

    // Dialogs

    /** Answers the next dialog that opens and which matches with how; what is named in failures. */
    static void answer(String what, Predicate<Shell> which, Answer how) {
        pending.add(new Pending(what, which, how, Set.of(Display.getCurrent().getShells())));
        if (!polling) {
            polling = true;
            Display.getCurrent().timerExec(50, JobSupport::poll);
        }
    }

    static void answer(String title, Answer how) {
        answer(title, shell -> title.equals(shell.getText()), how);
    }

    static void answer(Class<? extends Window> type, Answer how) {
        answer(type.getSimpleName(), shell -> type.isInstance(shell.getData()), how);
    }

    /**
     * Runs from the event loop the job waits in; armed again first, so that dialogs an answer opens
     * in turn are answered too. An answer that throws closes its dialog; a dialog nobody answers
     * for 20 seconds is closed, so that the test fails instead of hanging.
     */
    private static void poll() {
        Display.getCurrent().timerExec(50, JobSupport::poll);
        for (Shell shell : Display.getCurrent().getShells()) {
            if (!shell.isVisible() || !(shell.getData() instanceof Window) || answering.contains(shell)
                    || shell == PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
                continue;
            }
            Pending answer = pending.stream().filter(each -> !each.before().contains(shell) && each.which().test(shell))
                    .findFirst().orElse(null);
            if (answer == null) {
                if (!(shell.getData() instanceof ProgressMonitorDialog)
                        && System.currentTimeMillis() - unanswered.computeIfAbsent(shell, s -> System.currentTimeMillis()) > 20000) {
                    failures.add(new AssertionError("Unanswered dialog: " + shell.getText()));
                    shell.close();
                }
                continue;
            }
            pending.remove(answer);
            answering.add(shell);
            try {
                answer.how().answer(shell);
            } catch (Throwable e) {
                failures.add(e);
                if (!shell.isDisposed()) {
                    shell.close();
                }
            } finally {
                answering.remove(shell);
            }
            return;
        }
    }

    /** Fails if an answer or a listener failed, or a dialog to be answered never opened. */
    static void check() throws Throwable {
        if (!failures.isEmpty()) {
            Throwable first = failures.get(0);
            failures.clear();
            pending.clear();
            throw first;
        }
        if (!pending.isEmpty()) {
            String what = pending.get(0).what();
            pending.clear();
            throw new AssertionError("No dialog opened: " + what);
        }
    }

    static Predicate<Shell> dialog(Class<? extends Window> type) {
        return shell -> type.isInstance(shell.getData());
    }

    /** Closes the dialogs a failed test left open. */
    static void closeDialogs() {
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.getData() instanceof Window && shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
                shell.close();
            }
        }
    }

    /** @return the errors the progress dialogs left open show, closing them; "" if none */
    static String closeErrors() {
        StringBuilder errors = new StringBuilder();
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.getData() instanceof RepoProgressMonitorDialog && !shell.isDisposed()) {
                all(shell, Text.class).forEach(text -> errors.append(text.getText()));
                press(shell, "Close");
            }
        }
        return errors.toString();
    }

    /**
     * Closes a message or progress dialog with its default button, as a user does.
     * @return what it showed in its labels and text fields
     */
    static String dismiss(Shell shell) {
        StringBuilder shown = new StringBuilder();
        labels(shell).forEach(each -> shown.append(each).append('\n'));
        all(shell, Text.class).forEach(each -> shown.append(each.getText()).append('\n'));
        ok(shell);
        return shown.toString();
    }

    /** Dismisses the open dialog which matches. */
    static String dismiss(Predicate<Shell> which) {
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.isVisible() && which.test(shell)) {
                return dismiss(shell);
            }
        }
        throw new AssertionError("No such dialog open");
    }

    // Widgets

    static <T extends Control> List<T> all(Composite parent, Class<T> type) {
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

    static List<String> labels(Composite parent) {
        return all(parent, Label.class).stream().map(Label::getText).toList();
    }

    /** The text fields a user can type into, in order. */
    static List<Text> fields(Composite parent) {
        return all(parent, Text.class).stream().filter(each -> each.getEditable() && each.isEnabled()).toList();
    }

    /** Types the values into the fields in order; null leaves a field as it is. */
    static void type(Composite parent, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fields(parent).get(i).setText(values[i]);
            }
        }
    }

    /** @return an answer that types the values into the dialog's fields and presses the button */
    static Answer fill(String button, String... values) {
        return shell -> {
            type(shell, values);
            press(shell, button);
        };
    }

    static Button button(Composite parent, String label) {
        return all(parent, Button.class).stream().filter(each -> label.equals(each.getText().replace("&", "")))
                .findFirst().orElseThrow(() -> new AssertionError("No button " + label));
    }

    /**
     * Clicks an enabled push button, toggles a check box or selects a radio button (deselecting
     * its siblings), and tells the listeners as a click does.
     */
    static void click(Button button) {
        assertTrue(button.isEnabled(), button.getText() + " is enabled");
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

    static void press(Composite parent, String label) {
        click(button(parent, label));
    }

    /** Presses the dialog's default button: OK, or Close on a progress dialog. */
    static void ok(Shell shell) {
        click(shell.getDefaultButton());
    }

    // Actions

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

    /**
     * Runs a Repository menu delegate as the workbench does; then checks the dialogs were answered.
     * What its listeners throw fails the run (the workbench would only log it).
     * @return false if the action was disabled, and so not run (no dialog can open then)
     */
    static boolean run(IWorkbenchWindowActionDelegate delegate) throws Throwable {
        IAction action = new Action() {
        };
        delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        delegate.selectionChanged(action, StructuredSelection.EMPTY);
        Display display = Display.getCurrent();
        Consumer<RuntimeException> handler = display.getRuntimeExceptionHandler();
        ISafeRunnableRunner runner = SafeRunnable.getRunner();
        display.setRuntimeExceptionHandler(failures::add);
        SafeRunnable.setRunner(code -> {
            try {
                code.run();
            } catch (Throwable e) {
                failures.add(e);
            }
        });
        try {
            if (!action.isEnabled()) {
                pending.clear();
                return false;
            }
            delegate.run(action);
        } finally {
            display.setRuntimeExceptionHandler(handler);
            SafeRunnable.setRunner(runner);
            delegate.dispose();
        }
        check();
        return true;
    }

    // Log in and out

    /**
     * Logs in through the plug-in's operations as the Log In action does after its dialog, logging
     * out first if logged in.
     * @return whether the log in and the loading of the user's privileges succeeded
     */
    static boolean logIn(String user, String password) {
        assertTrue(!IRepoService.INSTANCE.isLoggedIn() || execute(new EALogOutOperation()), "Logged out");
        return execute(new EALogInOperation(user, password)) && execute(new EAGetMySecurityOperation());
    }

    /** @return whether the operation, run as the plug-in runs it, succeeded */
    static boolean execute(IRepoOperation operation) {
        IRepoOpRunner.INSTANCE.execute(operation, true);
        return operation.getIsSuccess();
    }

    /**
     * Leaves the program as the tests found it: no dialog open, no workspace (and no statuses),
     * logged out, the workspace folder at its default; fails first if a dialog was left
     * unanswered or an answer awaited.
     */
    static void logOut() throws Throwable {
        try {
            check();
        } finally {
            closeDialogs();
            if (ProductHelper.hasCurrentWorkspace()) {
                closeWorkspace();
            }
            // A failed get may leave statuses with no workspace open.
            IRepoService.INSTANCE.getRepoStatusManager().clearAll();
            if (IRepoService.INSTANCE.isLoggedIn()) {
                execute(new EALogOutOperation());
            }
            closeDialogs();
            InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault(InfrastructurePlugin.WORKSPACE_DIRECTORY);
        }
    }

    /** Points UserPreferredWorkspaceDirectory at a new temporary folder. */
    static File newWorkspaceDirectory() throws Exception {
        File directory = Files.createTempDirectory("workspaces").toFile();
        InfrastructurePlugin.getDefault().getPreferenceStore().setValue(InfrastructurePlugin.WORKSPACE_DIRECTORY, directory.getPath());
        return directory;
    }

    // Workspaces and the model tree

    static void closeWorkspace() {
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
    }

    /** Makes a local workspace, in a new temporary folder, with the models through the host. */
    static void openNewWorkspace(String name, String... models) throws Exception {
        ProductHelper.getProduct().getWorkspaceManager().create(Files.createTempDirectory("workspace").toFile(), name);
        for (String model : models) {
            ProductHelper.getProduct().getWorkspaceManager().createProject(null, model);
        }
    }

    /** The visible text field with the style bit: SWT.H_SCROLL the diagram editor's, SWT.WRAP a note's. */
    static Text visibleText(int style) {
        for (Text text : all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Text.class)) {
            if (text.isVisible() && (text.getStyle() & style) != 0) {
                return text;
            }
        }
        return null;
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    static ModelView modelView() throws Exception {
        ModelView view = (ModelView) page().showView(ModelView.ID);
        view.getViewer().expandAll();
        return view;
    }

    // The server

    /** Sends one request to the server as user, from another machine, and returns its answer. */
    static ERRepoFile ask(String user, String password, String operation, ERRepoFile request) throws Exception {
        request.setHeader(ERRepoFile.USER, user);
        request.setHeader(ERRepoFile.PASSWORD, IERRepoService.INSTANCE.encryptPassword(password));
        request.setHeader(ERRepoFile.MACHINE, "jobs-other-machine");
        request.setHeader(ERRepoFile.OPERATION, operation);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), RepoFixture.server().getPort())) {
            ERRepoFile.writeMessage(socket.getOutputStream(), request.toBytes());
            return ERRepoFile.parse(ERRepoFile.readMessage(socket.getInputStream()));
        }
    }
}
