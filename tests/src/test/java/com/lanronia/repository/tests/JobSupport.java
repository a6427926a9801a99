/*
 * Static helpers that let UI tests drive the plug-in as a user does, all meant to run on the
 * display thread. To answer a dialog, answer queues a Pending together with the shells already
 * open. A 50 ms timer, which fires whenever the event loop turns (including while an action or a
 * modal dialog waits), gives each newly opened matching dialog its answer. Failures from answers,
 * from listeners and from dialogs that timed out collect in failures, and check throws the first
 * of them or reports an answer that was never used, so answer must come before the action that
 * opens the dialog. The other helpers walk widget trees, run action delegates with their
 * exceptions caught, build workspaces through menus, read statuses by GUID, and send raw requests
 * to the server as a second user.
 */
package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.actions.AddWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckOutActionDelegate;
import com.lanronia.repository.eastudio.actions.LogInActionDelegate;
import com.lanronia.repository.eastudio.actions.LogOutActionDelegate;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.repository.ui.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.NewDiagramAction;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.DeleteTreeElementAction;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.File;
import java.lang.reflect.Proxy;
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
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.ISafeRunnableRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * What the job tests share: dialogs answered through their widgets from the event loop the job
 * waits in, the plug-in's action delegates run as the workbench runs them, log in and out, the
 * model tree's objects and their statuses, and requests sent to the server stand-in as another
 * client would.
 */
final class JobSupport {

    /**
     * What to do with a matched dialog's shell; if it throws, poll records the throwable and
     * closes the dialog.
     */
    interface Answer {
        void answer(Shell shell) throws Throwable;
    }

    /**
     * before holds the shells open when the answer was queued, so only a dialog opened later can
     * take the answer, not one that was already showing.
     */
    private record Pending(String what, Predicate<Shell> which, Answer how, Set<Shell> before) {
    }

    static final String USER2 = "Jobs8User";
    static final String USER2_PASSWORD = "jobs8";
    /**
     * Becomes true only once the server accepts the request without errors; until then each call
     * tries again.
     */
    private static boolean user2Made;
    /**
     * Answers not yet used, in the order they were queued; the first match wins.
     */
    private static final List<Pending> pending = new ArrayList<Pending>();
    /**
     * Shells whose answer is running; poll can run again inside an answer's nested event loop and
     * must not answer the same shell twice.
     */
    private static final List<Shell> answering = new ArrayList<Shell>();
    /**
     * When each unmatched dialog was first seen, used to measure the 20-second limit.
     */
    private static final Map<Shell, Long> unanswered = new HashMap<Shell, Long>();
    private static final List<Throwable> failures = new ArrayList<Throwable>();
    /**
     * Set once the timer chain starts; from then on poll re-arms itself, so later answers only add
     * to pending.
     */
    private static boolean polling;
    private static int count;

    private JobSupport() {
    }

    /** @return the name with a suffix no other name of this or an earlier run has */
    static String unique(String name) {
        // The time modulo 100000000 ms, written in base 36, plus a per-run counter; for example,
        // 12345678 ms and a count of 1 turn "W" into "W7clzi1".
        return name + Long.toString(System.currentTimeMillis() % 100000000L, 36) + ++count;
    }

    // Dialogs

    /** Answers the next dialog that opens and which matches with how; what is named in failures. */
    static void answer(String what, Predicate<Shell> which, Answer how) {
        // Snapshot of the shells open now, which this answer will never match.
        pending.add(new Pending(what, which, how, Set.of(Display.getCurrent().getShells())));
        if (!polling) {
            polling = true;
            Display.getCurrent().timerExec(50, JobSupport::poll);
        }
    }

    static void answer(String title, Answer how) {
        // Matches the shell's title exactly.
        answer(title, shell -> title.equals(shell.getText()), how);
    }

    static void answer(Class<? extends Window> type, Answer how) {
        // Matches the Window subclass held in the shell's data; failures name it by its simple
        // class name.
        answer(type.getSimpleName(), dialog(type), how);
    }

    /**
     * Runs from the event loop the job waits in; armed again first, so that dialogs an answer opens
     * in turn are answered too. An answer that throws closes its dialog; a dialog nobody answers
     * for 20 seconds is closed, so that the test fails instead of hanging.
     */
    private static void poll() {
        // Re-armed before any answer runs, so polling continues even while an answer blocks in a
        // nested event loop.
        Display.getCurrent().timerExec(50, JobSupport::poll);
        for (Shell shell : Display.getCurrent().getShells()) {
            // Skipped shells: hidden ones, ones that are not JFace windows, ones being answered,
            // and the workbench window itself.
            if (!shell.isVisible() || !(shell.getData() instanceof Window) || answering.contains(shell)
                    || shell == PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
                continue;
            }
            Pending answer = pending.stream().filter(each -> !each.before().contains(shell) && each.which().test(shell))
                    .findFirst().orElse(null);
            if (answer == null) {
                // Progress dialogs are never timed out. Any other unmatched dialog is closed once
                // more than 20000 ms have passed since it was first seen, e.g. a dialog seen at t
                // is closed at the first tick after t+20000.
                if (!(shell.getData() instanceof ProgressMonitorDialog)
                        && System.currentTimeMillis() - unanswered.computeIfAbsent(shell, s -> System.currentTimeMillis()) > 20000) {
                    failures.add(new AssertionError("Unanswered dialog: " + shell.getText()));
                    shell.close();
                }
                continue;
            }
            // The answer is removed before it runs, so a nested poll cannot use it a second time.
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
            // At most one dialog is answered per tick, because the answer may have changed the
            // list of shells; other dialogs wait for the next tick 50 ms later.
            return;
        }
    }

    /** Fails if an answer or a listener failed, or a dialog to be answered never opened. */
    static void check() throws Throwable {
        if (!failures.isEmpty()) {
            // Only the first failure is thrown, and both lists are cleared so that the next test
            // starts empty.
            Throwable first = failures.get(0);
            failures.clear();
            pending.clear();
            throw first;
        }
        // An answer still pending at this point means its dialog never opened.
        if (!pending.isEmpty()) {
            String what = pending.get(0).what();
            pending.clear();
            throw new AssertionError("No dialog opened: " + what);
        }
    }

    static Predicate<Shell> dialog(Class<? extends Window> type) {
        // Shells with no data, or with data of another type, do not match.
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
            // Text from every Text widget is joined with no separator, so callers test with
            // contains; pressing Close means a second call returns "" unless new dialogs open.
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
        // Label texts come first, then text field contents, each ending with a newline.
        labels(shell).forEach(each -> shown.append(each).append('\n'));
        all(shell, Text.class).forEach(each -> shown.append(each.getText()).append('\n'));
        ok(shell);
        return shown.toString();
    }

    /** Dismisses the open dialog which matches. */
    static String dismiss(Predicate<Shell> which) {
        // Only visible shells count; the first match in the display's shell order is used.
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.isVisible() && which.test(shell)) {
                return dismiss(shell);
            }
        }
        throw new AssertionError("No such dialog open");
    }

    // Widgets

    static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        // Depth-first, with each control added before its descendants, so the order follows the
        // widget tree.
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
        // Read-only and disabled fields are left out, so indexes in type count only fields a user
        // could type into.
        return all(parent, Text.class).stream().filter(each -> each.getEditable() && each.isEnabled()).toList();
    }

    /** Types the values into the fields in order; null leaves a field as it is. */
    static void type(Composite parent, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // fields is computed again for each value, so a field enabled by an earlier
                // setText counts for later indexes; type(shell, null, "x") sets only the second
                // field.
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
        // Mnemonic ampersands are removed so that "&OK" matches "OK"; the first match in tree
        // order is used.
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
            // Only radio buttons under the same parent composite (searched recursively) are
            // deselected, each told by its own Selection event.
            for (Button sibling : all(button.getParent(), Button.class)) {
                if (sibling != button && (sibling.getStyle() & SWT.RADIO) != 0 && sibling.getSelection()) {
                    sibling.setSelection(false);
                    sibling.notifyListeners(SWT.Selection, new Event());
                }
            }
        }
        if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
            // A radio button always ends up selected, and a check box flips.
            button.setSelection((button.getStyle() & SWT.RADIO) != 0 || !button.getSelection());
        }
        // Every kind of button then gets the Selection event that push-button listeners act on.
        button.notifyListeners(SWT.Selection, new Event());
    }

    static void press(Composite parent, String label) {
        click(button(parent, label));
    }

    /** Presses the dialog's default button: OK, or Close on a progress dialog. */
    static void ok(Shell shell) {
        click(shell.getDefaultButton());
    }

    /** Chooses the item of the combo box as a user does. */
    static void choose(Combo combo, String text) {
        // Combo.select sends no event by itself, so the Selection event is sent by hand for
        // listeners that react to a choice.
        combo.select(combo.indexOf(text));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    // Actions

    /** The workbench's own action for the plug-in's action id, as the menu bar holds it. */
    static IAction action(String id) {
        // The cast to the internal WorkbenchWindow gives access to its menu bar manager.
        IAction action = find(((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getMenuBarManager(), id);
        if (action == null) {
            throw new AssertionError("No action " + id);
        }
        return action;
    }

    private static IAction find(IContributionManager manager, String id) {
        for (IContributionItem item : manager.getItems()) {
            // Contributions from plug-ins may be wrapped in SubContributionItems, so they are
            // unwrapped before the id is compared.
            while (item instanceof SubContributionItem) {
                item = ((SubContributionItem) item).getInnerItem();
            }
            IAction found = null;
            // Submenus are searched recursively, depth-first, and the first match found is
            // returned.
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
        // All Text widgets of the window are filtered by their prefix, in widget-tree order.
        return all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Text.class).stream().map(Text::getText)
                .filter(each -> each.startsWith("Logged In As: ") || each.startsWith("Repository Server: ")).toList();
    }

    static boolean run(IWorkbenchWindowActionDelegate delegate) throws Throwable {
        return run(delegate, null);
    }

    /**
     * Runs a Repository menu delegate as the workbench does or, with an object, selects the
     * object's node and runs a popup delegate of the model tree; then checks the dialogs were
     * answered. What its listeners throw fails the run (the workbench would only log it).
     * @return false if the action was disabled, and so not run (no dialog can open then)
     */
    static boolean run(IWorkbenchWindowActionDelegate delegate, Object selected) throws Throwable {
        // selectionChanged tells the delegate about this fresh Action, so isEnabled afterwards
        // shows whether the workbench would let it run.
        IAction action = new Action() {
        };
        if (selected == null) {
            // A window delegate gets init and an empty selection, as a menu bar action does.
            delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            delegate.selectionChanged(action, StructuredSelection.EMPTY);
        } else {
            select(selected);
            ((IObjectActionDelegate) delegate).setActivePart(action, modelView());
            delegate.selectionChanged(action, modelView().getViewer().getSelection());
        }
        Display display = Display.getCurrent();
        Consumer<RuntimeException> handler = display.getRuntimeExceptionHandler();
        ISafeRunnableRunner runner = SafeRunnable.getRunner();
        // For the length of the run, runtime exceptions from display runnables and failures inside
        // SafeRunnable go into failures; both are restored in finally.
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
                // A disabled action opens no dialog, so queued answers are dropped; otherwise
                // check would later report them as unused.
                pending.clear();
                return false;
            }
            delegate.run(action);
        } finally {
            display.setRuntimeExceptionHandler(handler);
            SafeRunnable.setRunner(runner);
            delegate.dispose();
        }
        // Any dialogs were answered inside delegate.run's event loops, so their failures are
        // checked here.
        check();
        return true;
    }

    // Log in and out

    /**
     * Logs in through the Log In action and its dialog, or through the plug-in's operations as
     * that action does after its dialog (logging out first if logged in).
     * @return whether the log in and the loading of the user's privileges succeeded
     */
    static boolean logIn(String user, String password, boolean throughAction) throws Throwable {
        if (throughAction) {
            RepoFixture.useServer(false);
            answer("Repository Log In", fill("OK", user, password));
            run(new LogInActionDelegate());
            // run only says whether the action was enabled, so success is read from the service.
            return IRepoService.INSTANCE.isLoggedIn();
        }
        // The assertion fails if a needed log out does not succeed.
        assertTrue(!IRepoService.INSTANCE.isLoggedIn() || execute(new EALogOutOperation()), "Logged out");
        // The && skips loading privileges when the log in fails.
        return execute(new EALogInOperation(user, password)) && execute(new EAGetMySecurityOperation());
    }

    static boolean logIn(String user, String password) throws Throwable {
        return logIn(user, password, false);
    }

    /** @return whether the operation, run as the plug-in runs it, succeeded */
    static boolean execute(IRepoOperation operation) {
        IRepoOpRunner.INSTANCE.execute(operation, true);
        // The result is read from the operation object after the runner returns.
        return operation.getIsSuccess();
    }

    /**
     * Leaves the program as the tests found it: no dialog open, no workspace (and no statuses),
     * logged out (through the Log Out action, or its operation), the workspace folder and the
     * check-out prompts at their defaults; fails first if a dialog was left unanswered or an
     * answer awaited.
     */
    static void logOut(boolean throughAction) throws Throwable {
        try {
            // check runs inside try so that the cleanup in finally always happens; its exception
            // still propagates afterwards.
            check();
        } finally {
            closeDialogs();
            if (ProductHelper.hasCurrentWorkspace()) {
                closeWorkspace();
            }
            // A failed get may leave statuses with no workspace open.
            IRepoService.INSTANCE.getRepoStatusManager().clearAll();
            // With throughAction the Log Out action runs and its dialogs are handled; otherwise
            // the operation is executed directly.
            if (IRepoService.INSTANCE.isLoggedIn() && throughAction) {
                run(new LogOutActionDelegate());
            } else if (IRepoService.INSTANCE.isLoggedIn()) {
                execute(new EALogOutOperation());
            }
            // Closes any dialog that the log out opened.
            closeDialogs();
            InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault(InfrastructurePlugin.WORKSPACE_DIRECTORY);
            prefer("prompt", "prompt");
        }
    }

    static void logOut() throws Throwable {
        logOut(false);
    }

    /** Points UserPreferredWorkspaceDirectory at a new temporary folder. */
    static File newWorkspaceDirectory() throws Exception {
        // Every call creates a fresh temporary folder, so workspaces from earlier calls do not get
        // in the way.
        File directory = Files.createTempDirectory("workspaces").toFile();
        InfrastructurePlugin.getDefault().getPreferenceStore().setValue(InfrastructurePlugin.WORKSPACE_DIRECTORY, directory.getPath());
        return directory;
    }

    /** The check-out prompts for the containing model and for the workspace: prompt, always or never. */
    static void prefer(String model, String workspace) {
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT, model);
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.REMEMBER_PROMPTWORKSPACECHECKOUT, workspace);
    }

    // Workspaces and the model tree

    static void closeWorkspace() {
        // Runs through the command manager, as the UI does.
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
    }

    /**
     * File > New Workspace, then two models (the first with diagrams One and Two, the second with
     * Three), saved and added with Add Workspace.
     */
    static void repositoryWorkspace(String name) throws Throwable {
        // typed is false, so the diagrams are left with no text.
        addedWorkspace(name, false, new String[] {"Alpha", "One", "Two"}, new String[] {"Beta", "Three"});
    }

    static void newModel(String name) throws Exception {
        select(workspace());
        // The answer is queued before the action runs, since the New Model dialog opens inside
        // run.
        answer("New Model", fill("OK", name));
        new NewModelActionDelegate(modelView()).run();
    }

    static void newDiagram(ProjectImpl model, String name) throws Exception {
        select(model);
        answer("New Diagram", fill("OK", name));
        // The same pattern as newModel, with the model selected and the New Diagram dialog
        // answered.
        new NewDiagramAction(modelView()).run();
    }

    static void openDiagram(DiagramImpl diagram) {
        ETCommandManager.getInstance().execute(new OpenDiagramCommand(diagram));
    }

    /** The visible text field with the style bit: SWT.H_SCROLL the diagram editor's, SWT.WRAP a note's. */
    static Text visibleText(int style) {
        // Widgets are searched in tree order and the first visible one with the bit is returned.
        for (Text text : all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Text.class)) {
            if (text.isVisible() && (text.getStyle() & style) != 0) {
                return text;
            }
        }
        return null;
    }

    /** Chooses a menu item as a user does: each menu is shown, then the item selected. */
    static void choose(Menu menu, String... path) throws Throwable {
        for (int i = 0; i < path.length; i++) {
            // Bar menus get no Show event; submenus do, so that listeners which fill or enable
            // items on show run before the items are read.
            if ((menu.getStyle() & SWT.BAR) == 0) {
                menu.notifyListeners(SWT.Show, new Event());
            }
            MenuItem found = null;
            for (MenuItem item : menu.getItems()) {
                // The last item with the text wins; mnemonics and the accelerator after the tab
                // are removed before comparing.
                found = path[i].equals(item.getText().replace("&", "").split("\t")[0]) ? item : found;
            }
            assertNotNull(found, "No menu item " + path[i]);
            // Items before the last open their submenu; the last must be enabled and receives the
            // Selection event.
            if (i < path.length - 1) {
                menu = found.getMenu();
            } else {
                assertTrue(found.isEnabled(), path[i] + " disabled");
                found.notifyListeners(SWT.Selection, new Event());
            }
        }
        // Dialogs opened by the item have been answered by now, so their failures surface here.
        check();
    }

    /**
     * Selects the model tree's node at the path of names.
     * @return the node's model object
     */
    static Object selectPath(String... path) throws Throwable {
        Tree tree = modelView().getViewer().getTree();
        TreeItem[] items = tree.getItems();
        TreeItem found = null;
        // Each name is looked up among the children of the previous match, and the last item with
        // that name among siblings wins; modelView expands the tree so that the children exist.
        for (String name : path) {
            found = null;
            for (TreeItem item : items) {
                found = item.getText().equals(name) ? item : found;
            }
            assertNotNull(found, "No tree node " + name);
            items = found.getItems();
        }
        tree.setSelection(found);
        // The tree item's data is the viewer's TreeElement, which holds the model object.
        return ((TreeElement) found.getData()).getDataObject();
    }

    /** Chooses an item of the model tree's context menu on the node at the path. */
    static void treeMenu(String[] path, String... items) throws Throwable {
        selectPath(path);
        choose(modelView().getViewer().getControl().getMenu(), items);
    }

    /**
     * Makes a workspace in a new workspace folder as a user does: New Workspace, then per model
     * New Model and per diagram New Diagram (with a line of text typed if typed), then Save.
     * @param models per model its name, then its diagrams' names
     */
    static void makeWorkspace(String name, boolean typed, String[]... models) throws Throwable {
        newWorkspaceDirectory();
        // The workspace name is queued first, for the InputDialog that New Workspace opens.
        answer(InputDialog.class, fill("OK", name));
        choose(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar(), "File", "New Workspace...");
        for (String[] model : models) {
            answer(InputDialog.class, fill("OK", model[0]));
            // The path {name} is the workspace node and {name, model} is the model's node.
            treeMenu(new String[] {name}, "New Model...");
            for (int i = 1; i < model.length; i++) {
                answer(InputDialog.class, fill("OK", model[i]));
                treeMenu(new String[] {name, model[0]}, "New Diagram...");
                if (typed) {
                    // Types, for example, "One of Alpha" into the new diagram's editor.
                    typeInDiagram(model[i] + " of " + model[0]);
                }
            }
        }
        treeMenu(new String[] {name}, "Save Workspace");
    }

    /** Makes a workspace and adds it through the action; returns its GUID. */
    static String addedWorkspace(String name, boolean typed, String[]... models) throws Throwable {
        makeWorkspace(name, typed, models);
        // Add Workspace asks for a comment; the assertions fail if the action is disabled or a
        // progress dialog shows errors.
        answer(AutoPublishCommentDialog.class, fill("OK", "First version"));
        assertTrue(run(new AddWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        // The workspace's unique id is turned into its repository GUID.
        return repoGUID(ProductHelper.getWorkspace().getUniqueId());
    }

    /** Replaces the text of the active diagram editor and saves it. */
    static void typeInDiagram(String text) {
        visibleText(SWT.H_SCROLL).setText(text);
        // setText must make the editor dirty; saveEditor with false saves without asking for
        // confirmation.
        assertTrue(page().getActiveEditor().isDirty());
        page().saveEditor(page().getActiveEditor(), false);
    }

    static String repoGUID(String xmiId) {
        return EARepoOpUtility.convertXmiToRepoGuid(xmiId).toUpperCase();
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    static ModelView modelView() throws Exception {
        // showView opens or activates the view, and expandAll creates a TreeItem for every node,
        // which selectPath relies on.
        ModelView view = (ModelView) page().showView(ModelView.ID);
        view.getViewer().expandAll();
        return view;
    }

    static void select(Object object) throws Exception {
        page().activate(modelView());
        // The view is activated first, then node builds a tree element for the object, with its
        // parent chain, to select.
        modelView().getViewer().setSelection(new StructuredSelection(node(object)));
    }

    static WorkspaceImpl workspace() {
        return (WorkspaceImpl) ProductHelper.getWorkspace();
    }

    static ProjectImpl model(String name) {
        // Returns null when no project has that name.
        return workspace().getAllProjects().stream().filter(project -> project.getName().equals(name)).findFirst().orElse(null);
    }

    static DiagramImpl diagram(String model, String name) {
        // Throws NullPointerException when no model has that name, because model returns null.
        for (Object child : model(model).getChildren()) {
            // Deleted diagrams are skipped, so a deleted diagram's name no longer resolves.
            if (child instanceof DiagramImpl && !((DiagramImpl) child).isDeleted() && ((DiagramImpl) child).getName().equals(name)) {
                return (DiagramImpl) child;
            }
        }
        return null;
    }

    /** The model tree node of the workspace, a project or a diagram. */
    static TreeElement node(Object object) {
        // Each node gets its parent chain: a diagram under its project, a project under the
        // workspace, and the workspace with no parent.
        if (object instanceof ProjectImpl) {
            return new ProjectProxyTreeElement((ProjectImpl) object, node(workspace()));
        }
        if (object instanceof DiagramImpl) {
            return new DiagramTreeElement((DiagramImpl) object, node(((DiagramImpl) object).getProject()));
        }
        return new TreeElement(object, null);
    }

    /** The local mod status of the workspace, a project or a diagram; null if none. */
    static Integer status(Object object) {
        // The status manager is looked up by GUID.
        RepoStatus status = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(guid(object));
        return status == null ? null : status.getModStatus();
    }

    static String guid(Object object) {
        // A String is taken as a GUID already, which lets callers read the status of an object
        // that no longer resolves.
        return object instanceof String ? (String) object : EAObjectProxy.createProxy(object).getObjectGUID();
    }

    /**
     * What the plug-in's decorator, as the workbench has it, puts on the node (or the object's
     * node), a call each: the name of the overlay, LOCKED or UNLOCKED, or else what it passed.
     */
    static List<Object> decorations(Object node) {
        List<Object> added = new ArrayList<Object>();
        // The decorator is looked up by id, and a dynamic proxy of IDecoration records the first
        // argument of each call made on it.
        PlatformUI.getWorkbench().getDecoratorManager().getLightweightLabelDecorator("com.lanronia.repository.eastudio.decorator")
                .decorate(node instanceof TreeElement ? node : node(node), (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(),
                        new Class<?>[] {IDecoration.class}, (proxy, method, args) -> {
                            // The argument is compared with the image descriptors registered for
                            // LOCKED and UNLOCKED, and the match is recorded by name.
                            String overlay = List.of(AbstractRepoDecorator.LOCKED, AbstractRepoDecorator.UNLOCKED).stream()
                                    .filter(name -> RepositoryUIPlugin.getDefault().getImageDescriptor(name).equals(args[0])).findFirst().orElse(null);
                            added.add(overlay == null ? args[0] : overlay);
                            return null;
                        }));
        return added;
    }

    /** Selects the object's node and deletes it with the model tree's action, confirming. */
    static void delete(Object object) throws Throwable {
        select(object);
        // The Delete confirmation is answered with OK before the action runs.
        answer("Delete", shell -> press(shell, "OK"));
        new DeleteTreeElementAction(modelView()).run();
    }

    /** Checks the object out with the model tree's Check Out. */
    static void checkOut(Object object) throws Throwable {
        // The check-out dialog is answered with the comment "out" and OK.
        answer("Repository Check Out Object(s)", fill("OK", "out"));
        run(new CheckOutActionDelegate(), object);
    }

    // The server

    /** Sends one request to the server as user, from another machine, and returns its answer. */
    static ERRepoFile ask(String user, String password, String operation, ERRepoFile request) throws Exception {
        request.setHeader(ERRepoFile.USER, user);
        // The password is encrypted by the service, as the client does before sending it.
        request.setHeader(ERRepoFile.PASSWORD, IERRepoService.INSTANCE.encryptPassword(password));
        request.setHeader(ERRepoFile.MACHINE, "jobs-other-machine");
        request.setHeader(ERRepoFile.OPERATION, operation);
        // Connects to the server's port on the loopback address; try-with-resources closes the
        // socket after the answer is read.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), RepoFixture.server().getPort())) {
            ERRepoFile.writeMessage(socket.getOutputStream(), request.toBytes());
            return ERRepoFile.parse(ERRepoFile.readMessage(socket.getInputStream()));
        }
    }

    /** A second user holding "Super User", made once through a security request of the Admin. */
    static synchronized void makeUser2() throws Exception {
        if (!user2Made) {
            ERRepoFile request = new ERRepoFile();
            request.setHeader(ERRepoFile.MISC_STATUS, 0x00020000);
            request.addRow("User Info").put("User Info Name", USER2).put("User Info Status", "Added")
                    .put("User Info Password", IERRepoService.INSTANCE.encryptPassword(USER2_PASSWORD));
            request.addRow("Role Object").put("Role Object Category Id", 1).put("Role Object Role Name", "Super User")
                    .put("Role Object User Name", USER2).put("Role Object Status", "Added");
            // The user counts as made only when the answer has no errors.
            user2Made = ask(RepoFixture.ADMIN, RepoFixture.PASSWORD, "MODIFY_REPOSITORY_SECURITY_INFO", request).getErrors().isEmpty();
        }
    }

    /** The second user's clean get latest of the open workspace, as the server answers it. */
    static ERRepoFile user2GetLatest() throws Exception {
        makeUser2();
        ERRepoFile request = new ERRepoFile();
        // The workspace is named by its GUID in the header.
        request.setHeader(ERRepoFile.OBJECT_GUID, guid(workspace()));
        return ask(USER2, USER2_PASSWORD, "GET_LATEST_EAWORKSPACE", request);
    }

    /** @return the value of the property of the kind's row with that name; null if there is none */
    static Object row(ERRepoFile results, String kind, String name, String property) {
        for (ERRepoFile.Row row : results.getRows()) {
            // Rows are matched as "<kind> Object" with the name under "<kind> Name"; for example,
            // kind "Diagram" and name "Two.diagram" reads that row's "Diagram File Contents".
            if (row.getType().equals(kind + " Object") && name.equals(row.get(kind + " Name"))) {
                return row.get(property);
            }
        }
        return null;
    }

    /** @return the server's answer to the second user's check-out of an object of the open workspace */
    static ERRepoFile user2CheckOut(Object object) throws Exception {
        makeUser2();
        // The proxy supplies the object's GUID, repo type name and version GUID for the selection
        // row.
        EAObjectProxy proxy = EAObjectProxy.createProxy(object);
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.OBJECT_GUID, guid(workspace()));
        request.setHeader(ERRepoFile.MISC_STATUS, 0x00000008);
        request.addRow("User Selection").put("User Selection Object GUID", proxy.getObjectGUID()).put("User Selection Flag", 0)
                .put("User Selection Object Type", proxy.getRepoInternalName()).put("User Selection Version GUID", proxy.getVersionGUID());
        // The answer's errors show whether the server granted the lock.
        return ask(USER2, USER2_PASSWORD, "CHECK_OUT_EAWORKSPACE", request);
    }
}
