package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.actions.AddWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.GetWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.SecurityCenterActionDelegate;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.ui.actions.AbstractActionDelegate;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;
import com.lanronia.repository.ui.dialogs.ModifyUserDialog;
import com.lanronia.repository.ui.dialogs.NewRoleDialog;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;
import com.lanronia.repository.ui.dialogs.securitycenter.RepoSecurityPage;
import com.lanronia.repository.ui.dialogs.securitycenter.SecurityCenterDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.ISafeRunnableRunner;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * The Security Center job (issue 9) as a user runs it: logging in and out, answering dialogs by
 * their widgets, the Security Center opened through its action, a workspace added to the
 * repository, the workspaces Get Workspace offers.
 */
final class SecurityCenterJobSupport {

    interface Answer<T> {
        void answer(T window) throws Throwable;
    }

    private static final List<Throwable> failures = new ArrayList<Throwable>();

    private SecurityCenterJobSupport() {
    }

    /**
     * Answers the next dialog of the type once it opens (polled on the UI thread). What the answer
     * throws closes the dialog and is rethrown by {@link #check()}.
     */
    static <T extends Window> void when(final Class<T> type, final Answer<T> answer) {
        final Display display = Display.getCurrent();
        final long deadline = System.currentTimeMillis() + 30000;
        display.timerExec(50, new Runnable() {
            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (!shell.isDisposed() && shell.isVisible() && type.isInstance(shell.getData())) {
                        T window = type.cast(shell.getData());
                        try {
                            answer.answer(window);
                        } catch (Throwable e) {
                            failures.add(e);
                            window.close();
                        }
                        return;
                    }
                }
                if (System.currentTimeMillis() < deadline) {
                    display.timerExec(50, this);
                } else {
                    failures.add(new AssertionError("No " + type.getSimpleName() + " opened"));
                }
            }
        });
    }

    /** Rethrows the first failure of an answer. */
    static void check() throws Throwable {
        if (!failures.isEmpty()) {
            Throwable first = failures.get(0);
            failures.clear();
            throw first;
        }
    }

    static boolean logIn(String user, String password) {
        IRepoOperation logIn = new EALogInOperation(user, password);
        IRepoOpRunner.INSTANCE.execute(logIn, true);
        if (logIn.getIsSuccess()) {
            IRepoOpRunner.INSTANCE.execute(new EAGetMySecurityOperation(), true);
        }
        return logIn.getIsSuccess();
    }

    /** Leaves the program as the tests found it: no error dialog, no workspace open, logged out. */
    static void closeWorkspaceAndLogOut() {
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.getData() instanceof RepoProgressMonitorDialog) {
                ((RepoProgressMonitorDialog) shell.getData()).close();
            }
        }
        if (ProductHelper.hasCurrentWorkspace()) {
            ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
        }
        if (IRepoService.INSTANCE.isLoggedIn()) {
            IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
        }
    }

    /**
     * Runs the action as the workbench does, answering its dialog; false if it was disabled. What
     * its listeners throw fails the run (the workbench would only log it).
     */
    static <T extends Window> boolean run(AbstractActionDelegate delegate, Class<T> dialog, Answer<T> answer)
            throws Throwable {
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
                return false;
            }
            when(dialog, answer);
            delegate.run(action);
        } finally {
            display.setRuntimeExceptionHandler(handler);
            SafeRunnable.setRunner(runner);
            delegate.dispose();
        }
        check();
        return true;
    }

    static boolean securityCenter(Answer<SecurityCenterDialog> answer) throws Throwable {
        return run(new SecurityCenterActionDelegate(), SecurityCenterDialog.class, answer);
    }

    /** Makes a local workspace with one model and adds it to the repository. */
    static void addWorkspace(String name) throws Throwable {
        File dir = Files.createTempDirectory("security-center").toFile();
        WorkspaceManager manager = ProductHelper.getProduct().getWorkspaceManager();
        manager.create(dir, name);
        manager.createProject(null, "Model");
        assertTrue(run(new AddWorkspaceActionDelegate(), AutoPublishCommentDialog.class, dialog -> {
            fill(dialog, "Added for the Security Center");
            press(dialog.getShell(), "OK");
        }));
    }

    /** @return the workspaces Get Workspace offers (its dialog is cancelled) */
    static List<String> workspacesToGet() throws Throwable {
        final List<String> names = new ArrayList<String>();
        assertTrue(run(new GetWorkspaceActionDelegate(), RepoSelectionDialog.class, dialog -> {
            List<Tree> trees = new ArrayList<Tree>();
            collect(dialog.getShell(), Tree.class, trees);
            for (TreeItem item : trees.get(0).getItems()) {
                names.add(item.getText());
            }
            press(dialog.getShell(), "Cancel");
        }));
        return names;
    }

    static void addUser(SecurityCenterDialog center, final String name, final String password) {
        when(ModifyUserDialog.class, dialog -> {
            fill(dialog, name, password, password, "");
            press(dialog.getShell(), "OK");
        });
        press(center.getUserManagementPage().getNewUserButton());
    }

    /** Adds a role on the roles page and ticks its privileges. */
    static void addRole(SecurityCenterDialog center, final String name, String... privileges) {
        when(NewRoleDialog.class, dialog -> {
            fill(dialog, name, "");
            press(dialog.getShell(), "OK");
        });
        press(center.getRoleManagementPage().getNewRoleButton());
        for (String privilege : privileges) {
            tick(center.getRoleManagementPage().getPermissionTree().getTree(), privilege, true);
        }
    }

    /**
     * Drags the user from the available users onto the role for the selected repository object,
     * through the roles tree's own drop listener with the transfer data its drag listener sets.
     */
    static void drop(SecurityCenterDialog center, String user, String role) {
        RepoSecurityPage page = center.getRepoSecurityPage();
        select(page.getUsersTree().getTree(), user);
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        transfer.setSelection(page.getUsersTree().getSelection());
        DropTarget target = (DropTarget) page.getRolesTree().getTree().getData(DND.DROP_TARGET_KEY);
        for (DropTargetListener listener : target.getDropListeners()) {
            if (listener instanceof ViewerDropAdapter adapter) {
                Object onto = item(page.getRolesTree().getTree().getItems(), role).getData();
                assertTrue(adapter.validateDrop(onto, DND.DROP_MOVE, transfer.getSupportedTypes()[0]));
                assertTrue(adapter.performDrop(transfer.getSelection()));
            }
        }
    }

    /** Types the values into the dialog's editable text fields, in their order. */
    static void fill(Window dialog, String... values) {
        List<Text> fields = new ArrayList<Text>();
        collect(dialog.getShell(), Text.class, fields);
        fields.removeIf(text -> !text.getEditable() || !text.isEnabled());
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    static void press(Button button) {
        assertTrue(button.isEnabled(), button.getText() + " is enabled");
        button.notifyListeners(SWT.Selection, new Event());
    }

    static void press(Shell shell, String label) {
        List<Button> buttons = new ArrayList<Button>();
        collect(shell, Button.class, buttons);
        for (Button button : buttons) {
            if (button.getText().replace("&", "").equals(label)) {
                press(button);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    /** @return whether a label of the shell shows the text */
    static boolean shows(Shell shell, String text) {
        List<Label> labels = new ArrayList<Label>();
        collect(shell, Label.class, labels);
        return labels.stream().anyMatch(label -> text.equals(label.getText()));
    }

    /** Clicks the row or node showing the text. */
    static void select(Control control, String text) {
        Event event = new Event();
        if (control instanceof Table table) {
            TableItem item = (TableItem) item(table.getItems(), text);
            table.setSelection(item);
            event.item = item;
        } else {
            Tree tree = (Tree) control;
            TreeItem item = (TreeItem) item(tree.getItems(), text);
            tree.setSelection(item);
            event.item = item;
        }
        control.notifyListeners(SWT.Selection, event);
    }

    static void choose(Combo combo, String text) {
        combo.select(combo.indexOf(text));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    static void tick(Tree tree, String text, boolean checked) {
        TreeItem item = (TreeItem) item(tree.getItems(), text);
        item.setChecked(checked);
        Event event = new Event();
        event.detail = SWT.CHECK;
        event.item = item;
        tree.notifyListeners(SWT.Selection, event);
    }

    /** @return the item showing the text, searched among expanded tree nodes too */
    static Item item(Item[] items, String text) {
        for (Item item : items) {
            if (item.getText().equals(text)) {
                return item;
            }
            if (item instanceof TreeItem node) {
                for (TreeItem child : node.getItems()) {
                    if (child.getText().equals(text)) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("No item " + text);
    }

    private static <T extends Control> void collect(Composite root, Class<T> type, List<T> found) {
        for (Control child : root.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                collect(composite, type, found);
            }
        }
    }
}
