package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.actions.AddWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.DeleteWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.GetLatestWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.GetWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.operations.EAGetMySecurityOperation;
import com.lanronia.repository.eastudio.operations.EALogInOperation;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.eastudio.operations.EAModifySecurityOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Add, get, get latest and delete workspace as a user runs them, against the server stand-in,
 * with workspaces made in the host; then the rules they rest on.
 */
public class WorkspaceJobsTest {

    private static int count;
    private static Throwable failure;
    private static int pending;
    private static int generation;

    private static String unique(String name) {
        return name + "-" + Long.toString(System.currentTimeMillis() % 100000000L, 36) + ++count;
    }

    @BeforeEach
    public void logInAsAdmin() throws Exception {
        watchDialogs(generation, new HashMap<>());
        newWorkspaceDirectory();
        logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD);
    }

    @AfterEach
    public void logOutAndClose() {
        // Answers still awaited by a failed test are dropped.
        generation++;
        pending = 0;
        closeErrors();
        closeWorkspace();
        // A failed get may leave statuses with no workspace open.
        IRepoService.INSTANCE.getRepoStatusManager().clearAll();
        IRepoOpRunner.INSTANCE.execute(new EALogOutOperation(), true);
        closeErrors();
        InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault(InfrastructurePlugin.WORKSPACE_DIRECTORY);
        checkAnswered();
    }

    @Test
    public void addWorkspace() throws Exception {
        String name = unique("Add");
        String guid = addedWorkspace(name);

        Workspace workspace = ProductHelper.getWorkspace();
        assertTrue(EARepoOpUtility.isRepoWorkspace());
        assertTrue(new File(workspace.getBaseDirectory(), "repostatus.rps").isFile());
        // The tree's workspace and diagram nodes are decorated as checked in.
        ILightweightLabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager()
                .getLightweightLabelDecorator("com.lanronia.repository.eastudio.decorator");
        List<Object> overlays = new ArrayList<>();
        IDecoration decoration = (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(),
                new Class<?>[] {IDecoration.class}, (proxy, method, args) -> overlays.add(args[0]) ? null : null);
        TreeItem root = modelView().getViewer().getTree().getItem(0);
        decorator.decorate(root.getData(), decoration);
        decorator.decorate(root.getItem(0).getItem(0).getData(), decoration);
        Object locked = RepositoryUIPlugin.getDefault().getImageDescriptor(AbstractRepoDecorator.LOCKED);
        assertEquals(List.of(locked, locked), overlays);

        // The server holds the workspace, its models with their links, and the diagrams, with the
        // files and versions they have here.
        Map<String, String> held = new HashMap<>();
        int links = 0;
        for (ERRepoFile.Row row : serverWorkspace(guid)) {
            String kind = row.getType().replace(" Object", "");
            if (kind.equals("Workspace")) {
                assertEquals(name, row.getString("Workspace Name"));
                assertEquals(workspace.getSignatureGUID(), row.getString("Workspace Signature GUID"));
                assertTrue(workspace.getVersionGUID().equalsIgnoreCase(row.getString("Workspace Version GUID")));
            } else if (kind.equals("Project Link")) {
                links++;
            } else {
                held.put(repoGUID(row.getString(kind + " Object GUID")),
                        row.getString(kind + " Version GUID").toUpperCase() + row.getString(kind + " File Contents"));
            }
        }
        Map<String, String> here = new HashMap<>();
        for (ProjectImpl project : ((WorkspaceImpl) workspace).getAllProjects()) {
            List<IVersionableElement> elements = new ArrayList<>(project.getChildren());
            elements.add(project);
            for (IVersionableElement element : elements) {
                String file = element == project ? project.getLocation() : ((DiagramImpl) element).getLocation();
                here.put(repoGUID(element.getXMIID()), ((IRepoElement) element).getVersionGUID().toUpperCase() + Files.readString(Path.of(file)));
            }
        }
        assertEquals(5, here.size());
        assertEquals(here, held);
        assertEquals(2, links);
    }

    @Test
    public void getWorkspace() throws Exception {
        String name = unique("Get");
        addedWorkspace(name);
        String id = ProductHelper.getWorkspace().getUniqueId();
        Map<Path, String> added = files(ProductHelper.getWorkspace().getBaseDirectory());
        closeWorkspace();

        // No local copy: written under the preferred directory, with the same ids, versions and
        // contents, and opened.
        String file = new File(newWorkspaceDirectory(), name + "/" + name + ".exw").getPath();
        pick(name, new ArrayList<>());
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals(file, ProductHelper.getWorkspace().getLocation());
        assertEquals(id, ProductHelper.getWorkspace().getUniqueId());
        assertTrue(EARepoOpUtility.isRepoWorkspace());
        assertEquals(added, files(ProductHelper.getWorkspace().getBaseDirectory()));
        select(name, "Stock", "Items");

        // A local copy: opened.
        closeWorkspace();
        pick(name, new ArrayList<>());
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals(file, ProductHelper.getWorkspace().getLocation());
        assertTrue(EARepoOpUtility.isRepoWorkspace());
    }

    @Test
    public void getLatest() throws Exception {
        String name = unique("Latest");
        addedWorkspace(name);
        String workspaceFile = ProductHelper.getWorkspace().getLocation();
        closeWorkspace();
        String user = unique("Second");
        addUser(user, "Super User", null);

        // A second user, on a copy of their own, changes a diagram and adds one.
        logIn(user, "secret");
        newWorkspaceDirectory();
        pick(name, new ArrayList<>());
        assertTrue(run(new GetWorkspaceActionDelegate()));
        answerNext(CommentDialog.class, shell -> press(shell, "OK"));
        treeMenu(new String[] {name, "Sales"}, "Repository", "Check Out");
        select(name, "Sales", "Orders");
        Tree tree = modelView().getViewer().getTree();
        Event doubleClick = new Event();
        doubleClick.item = tree.getSelection()[0];
        tree.notifyListeners(SWT.DefaultSelection, doubleClick);
        typeInDiagram("Orders changed");
        answerNext(InputDialog.class, name("Returns"));
        treeMenu(new String[] {name, "Sales"}, "New Diagram...");
        typeInDiagram("Returns of Sales");
        answerNext(CommentDialog.class, shell -> press(shell, "OK"));
        treeMenu(new String[] {name, "Sales"}, "Repository", "Check In...");
        assertEquals("", closeErrors());
        closeWorkspace();

        // The first user's copy gets both.
        logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD);
        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(workspaceFile));
        assertTrue(run(new GetLatestWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals("Orders changed", ((DiagramImpl) select(name, "Sales", "Orders")).getText());
        assertEquals("Returns of Sales", ((DiagramImpl) select(name, "Sales", "Returns")).getText());
    }

    @Test
    public void deleteWorkspace() throws Exception {
        String name = unique("Delete");
        addedWorkspace(name);
        List<String> listed = new ArrayList<>();
        pick(name, listed);
        assertTrue(run(new DeleteWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertTrue(listed.remove(name));
        pick(null, listed);
        assertTrue(run(new DeleteWorkspaceActionDelegate()));
        assertFalse(listed.contains(name));
    }

    @Test
    public void aNameAlreadyInTheRepositoryIsRefusedInAnyCase() throws Exception {
        String name = unique("Dup");
        addedWorkspace(name);
        closeWorkspace();
        newWorkspaceDirectory();
        makeWorkspace(name.toUpperCase(), new String[] {"Model"});
        List<String> texts = new ArrayList<>();
        answerNext(MessageDialog.class, readAndOk(texts));
        assertTrue(run(new AddWorkspaceActionDelegate()));
        assertTrue(texts.contains("The workspace name already exists in the Repository. Please change the name to be unique."), texts.toString());
        assertFalse(EARepoOpUtility.isRepoWorkspace());
    }

    @Test
    public void anotherUsersLocalCopyIsRefused() throws Exception {
        String name = unique("Mine");
        addedWorkspace(name);
        closeWorkspace();
        String user = unique("Other");
        addUser(user, "Super User", null);
        logIn(user, "secret");
        List<String> texts = new ArrayList<>();
        pick(name, new ArrayList<>());
        answerNext(MessageDialog.class, readAndOk(texts));
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertTrue(texts.contains("The selected workspace is already being modified by Admin on this machine."
                + " Please log in as that user in order to open the selected workspace."), texts.toString());
        assertFalse(ProductHelper.hasCurrentWorkspace());
    }

    @Test
    public void theListsShowOnlyWorkspacesTheUserMayAccessAndDeleteNeedsItsPrivilege() throws Exception {
        String hidden = unique("Hidden");
        String guid = addedWorkspace(hidden);
        closeWorkspace();
        String unassigned = unique("Unassigned");
        addedWorkspace(unassigned);
        closeWorkspace();
        String user = unique("Reader");
        addUser(user, "No Access", guid);
        logIn(user, "secret");
        List<String> listed = new ArrayList<>();
        pick(null, listed);
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertFalse(listed.contains(hidden), listed.toString());
        assertFalse(listed.contains(unassigned), listed.toString());
        assertFalse(run(new DeleteWorkspaceActionDelegate()));
    }

    // What the tests share: dialogs answered, menus and actions run as a user does; log in; users
    // added as the Security Center sends them; workspaces made in the host; what the server holds.

    private interface Answer {
        void answer(Shell shell) throws Exception;
    }

    /** Answers the next dialog of the type that opens; an answer that fails closes the dialog. */
    private static void answerNext(Class<?> dialogType, Answer answer) {
        Display display = Display.getCurrent();
        Set<Shell> before = new HashSet<>(Arrays.asList(display.getShells()));
        long deadline = System.currentTimeMillis() + 30000;
        int mine = generation;
        pending++;
        display.timerExec(50, new Runnable() {
            public void run() {
                if (mine != generation) {
                    return;
                }
                for (Shell shell : display.getShells()) {
                    if (!before.contains(shell) && shell.isVisible() && dialogType.isInstance(shell.getData())) {
                        pending--;
                        try {
                            answer.answer(shell);
                        } catch (Throwable e) {
                            failure = e;
                            shell.close();
                        }
                        return;
                    }
                }
                if (System.currentTimeMillis() < deadline) {
                    display.timerExec(50, this);
                } else {
                    pending--;
                    failure = new AssertionError("No " + dialogType.getSimpleName() + " opened.");
                }
            }
        });
    }

    /** Closes a dialog left unanswered for 30 seconds, so that a test fails instead of hanging. */
    private static void watchDialogs(int mine, Map<Shell, Long> seen) {
        Display.getCurrent().timerExec(1000, () -> {
            for (Shell shell : mine == generation ? Display.getCurrent().getShells() : new Shell[0]) {
                if (shell.getData() instanceof Dialog && !(shell.getData() instanceof ProgressMonitorDialog) && shell.isVisible()) {
                    Long since = seen.putIfAbsent(shell, System.currentTimeMillis());
                    if (since != null && System.currentTimeMillis() - since > 30000) {
                        failure = new AssertionError("Unanswered dialog " + shell.getText());
                        shell.close();
                    }
                }
            }
            if (mine == generation) {
                watchDialogs(mine, seen);
            }
        });
    }

    /** Fails if a dialog answer failed or a dialog awaited did not open. */
    private static void checkAnswered() {
        while (pending > 0) {
            if (!Display.getCurrent().readAndDispatch()) {
                Display.getCurrent().sleep();
            }
        }
        Throwable failed = failure;
        failure = null;
        if (failed != null) {
            throw new AssertionError(failed);
        }
    }

    private static Answer name(String name) {
        return shell -> {
            find(shell, Text.class).get(0).setText(name);
            press(shell, "OK");
        };
    }

    private static Answer readAndOk(List<String> texts) {
        return shell -> {
            for (Label label : find(shell, Label.class)) {
                texts.add(label.getText());
            }
            press(shell, "OK");
        };
    }

    /** Picks the workspace of that name in the selection dialog, keeping the names listed; null cancels. */
    private static void pick(String name, List<String> listed) {
        answerNext(RepoSelectionDialog.class, shell -> {
            Tree tree = find(shell, Tree.class).get(0);
            for (TreeItem item : tree.getItems()) {
                listed.add(item.getText());
                if (item.getText().equals(name)) {
                    tree.setSelection(item);
                }
            }
            press(shell, name == null ? "Cancel" : "OK");
        });
    }

    private static void press(Shell shell, String label) {
        for (Button button : find(shell, Button.class)) {
            if (label.equals(button.getText().replace("&", ""))) {
                assertTrue(button.isEnabled(), label + " disabled");
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        fail("No button " + label);
    }

    private static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            found.addAll(find(child, type));
        }
        return found;
    }

    /** Chooses a menu item as a user does: each menu is shown, then the item selected. */
    private static void choose(Menu menu, String... path) {
        for (int i = 0; i < path.length; i++) {
            if ((menu.getStyle() & SWT.BAR) == 0) {
                menu.notifyListeners(SWT.Show, new Event());
            }
            MenuItem found = null;
            for (MenuItem item : menu.getItems()) {
                found = path[i].equals(item.getText().replace("&", "").split("\t")[0]) ? item : found;
            }
            assertNotNull(found, "No menu item " + path[i]);
            if (i < path.length - 1) {
                menu = found.getMenu();
            } else {
                assertTrue(found.isEnabled(), path[i] + " disabled");
                found.notifyListeners(SWT.Selection, new Event());
            }
        }
        checkAnswered();
    }

    /**
     * Runs a workbench action delegate as the workbench does.
     * @return false if the action was disabled, and so not run
     */
    private static boolean run(IWorkbenchWindowActionDelegate delegate) {
        IAction action = new Action() {
        };
        delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        delegate.selectionChanged(action, StructuredSelection.EMPTY);
        boolean enabled = action.isEnabled();
        if (enabled) {
            delegate.run(action);
        }
        delegate.dispose();
        checkAnswered();
        return enabled;
    }

    /** Closes the progress dialogs left open with errors; returns their texts. */
    private static String closeErrors() {
        StringBuilder errors = new StringBuilder();
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.getData() instanceof RepoProgressMonitorDialog && !shell.isDisposed()) {
                for (Text text : find(shell, Text.class)) {
                    errors.append(text.getText());
                }
                press(shell, "Close");
            }
        }
        return errors.toString();
    }

    private static void runOperation(IRepoOperation operation) {
        IRepoOpRunner.INSTANCE.execute(operation, true);
        String errors = closeErrors();
        assertTrue(operation.getIsSuccess(), errors);
    }

    /** Logs out if logged in, then in through the plug-in's log-in operations as the log-in action does. */
    private static void logIn(String user, String password) throws Exception {
        if (IRepoService.INSTANCE.isLoggedIn()) {
            runOperation(new EALogOutOperation());
        }
        RepoFixture.useServer(false);
        runOperation(new EALogInOperation(user, password));
        runOperation(new EAGetMySecurityOperation());
    }

    private static void closeWorkspace() {
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
    }

    /** Points UserPreferredWorkspaceDirectory at a new temporary folder. */
    private static File newWorkspaceDirectory() throws Exception {
        File directory = Files.createTempDirectory("workspaces").toFile();
        InfrastructurePlugin.getDefault().getPreferenceStore().setValue(InfrastructurePlugin.WORKSPACE_DIRECTORY, directory.getPath());
        return directory;
    }

    /**
     * Adds a user with password "secret" as the Security Center does, with a role on the
     * repository (workspace null) or on a workspace.
     */
    private static void addUser(String name, String role, String workspace) {
        EAModifySecurityOperation operation = new EAModifySecurityOperation();
        IRepoObject user = IRepoObjectManager.INSTANCE.createObject("User");
        EARepoOpUtility.setProperty(user, "User Name", name);
        EARepoOpUtility.setProperty(user, "User Password", IERRepoService.INSTANCE.encryptPassword("secret"));
        EARepoOpUtility.setProperty(user, "User Status", "Added");
        IRepoObject assignment = IRepoObjectManager.INSTANCE.createObject("Role Object Association");
        EARepoOpUtility.setProperty(assignment, "Role Object Category Id", workspace == null ? 1 : 13);
        EARepoOpUtility.setProperty(assignment, "Role Object Role Name", role);
        EARepoOpUtility.setProperty(assignment, "Role Object User Name", name);
        EARepoOpUtility.setProperty(assignment, "Role Object Status", "Added");
        EARepoOpUtility.setProperty(assignment, "Role Object Object GUID", workspace);
        operation.getInput().add(user);
        operation.getInput().add(assignment);
        runOperation(operation);
    }

    private static ModelView modelView() throws Exception {
        ModelView view = (ModelView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ModelView.ID);
        view.getViewer().expandAll();
        return view;
    }

    /**
     * Selects the model tree's node at the path of names.
     * @return the node's model object
     */
    private static Object select(String... path) throws Exception {
        Tree tree = modelView().getViewer().getTree();
        TreeItem[] items = tree.getItems();
        TreeItem found = null;
        for (String name : path) {
            found = null;
            for (TreeItem item : items) {
                found = item.getText().equals(name) ? item : found;
            }
            assertNotNull(found, "No tree node " + name);
            items = found.getItems();
        }
        tree.setSelection(found);
        return ((TreeElement) found.getData()).getDataObject();
    }

    /** Chooses an item of the model tree's context menu on the node at the path. */
    private static void treeMenu(String[] path, String... items) throws Exception {
        select(path);
        choose(modelView().getViewer().getControl().getMenu(), items);
    }

    /**
     * Makes a workspace as a user does: New Workspace, then per model New Model and per diagram
     * New Diagram with a line of text typed, then Save.
     * @param models per model its name, then its diagrams' names
     */
    private static void makeWorkspace(String name, String[]... models) throws Exception {
        answerNext(InputDialog.class, name(name));
        choose(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar(), "File", "New Workspace...");
        for (String[] model : models) {
            answerNext(InputDialog.class, name(model[0]));
            treeMenu(new String[] {name}, "New Model...");
            for (int i = 1; i < model.length; i++) {
                answerNext(InputDialog.class, name(model[i]));
                treeMenu(new String[] {name, model[0]}, "New Diagram...");
                typeInDiagram(model[i] + " of " + model[0]);
            }
        }
        treeMenu(new String[] {name}, "Save Workspace");
    }

    /** Makes a workspace of two models with three diagrams and adds it through the action; returns its GUID. */
    private static String addedWorkspace(String name) throws Exception {
        makeWorkspace(name, new String[] {"Sales", "Orders", "Invoices"}, new String[] {"Stock", "Items"});
        answerNext(AutoPublishCommentDialog.class, shell -> {
            find(shell, Text.class).get(0).setText("First version");
            press(shell, "OK");
        });
        assertTrue(run(new AddWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        return repoGUID(ProductHelper.getWorkspace().getUniqueId());
    }

    /** Replaces the text of the active diagram editor and saves it. */
    private static void typeInDiagram(String text) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        for (Text field : find(page.getWorkbenchWindow().getShell(), Text.class)) {
            if (field.isVisible() && (field.getStyle() & SWT.H_SCROLL) != 0) {
                field.setText(text);
            }
        }
        assertTrue(page.getActiveEditor().isDirty());
        page.saveEditor(page.getActiveEditor(), false);
    }

    private static String repoGUID(String xmiId) {
        return EARepoOpUtility.convertXmiToRepoGuid(xmiId).toUpperCase();
    }

    /** @return the texts of the model and diagram files under the directory, by relative path */
    private static Map<Path, String> files(String directory) throws Exception {
        Path base = Path.of(directory);
        Map<Path, String> files = new HashMap<>();
        try (Stream<Path> paths = Files.walk(base)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (path.getNameCount() - base.getNameCount() == 2) {
                    files.put(base.relativize(path), Files.readString(path));
                }
            }
        }
        return files;
    }

    /** @return the rows the server answers to a clean get latest of the workspace */
    private static List<ERRepoFile.Row> serverWorkspace(String objectGUID) throws Exception {
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.USER, RepoFixture.ADMIN);
        request.setHeader(ERRepoFile.PASSWORD, IERRepoService.INSTANCE.encryptPassword(RepoFixture.PASSWORD));
        request.setHeader(ERRepoFile.OPERATION, "GET_LATEST_EAWORKSPACE");
        request.setHeader(ERRepoFile.OBJECT_GUID, objectGUID);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), RepoFixture.server().getPort())) {
            ERRepoFile.writeMessage(socket.getOutputStream(), request.toBytes());
            ERRepoFile answer = ERRepoFile.parse(ERRepoFile.readMessage(socket.getInputStream()));
            assertEquals(List.of(), answer.getErrors());
            return answer.getRows();
        }
    }
}
