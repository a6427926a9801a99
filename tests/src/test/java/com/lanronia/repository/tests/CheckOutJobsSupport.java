package com.lanronia.repository.tests;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.actions.AddWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.LogInActionDelegate;
import com.lanronia.repository.eastudio.actions.LogOutActionDelegate;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.NewDiagramAction;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * What the check-out, check-in and undo tests share: answering dialogs by their widgets, logging
 * in and out through the plug-in's delegates, building a repository workspace through the host's
 * own actions, running the model tree's popup delegates on a selection, and asking the server
 * directly as another client would.
 */
final class CheckOutJobsSupport {

    static final String USER2 = "Jobs8User";
    static final String USER2_PASSWORD = "jobs8";
    private static boolean user2Made;
    private static boolean watching;

    private CheckOutJobsSupport() {
    }

    // ---- dialogs ---------------------------------------------------------------------------

    /**
     * When a shell titled title opens (not one open now), runs answer on it in the UI thread.
     */
    static void answer(final String title, final Consumer<Shell> answer) {
        final Display display = Display.getCurrent();
        final Set<Shell> before = Set.of(display.getShells());
        final long deadline = System.currentTimeMillis() + 60000;
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (!before.contains(shell) && shell.isVisible() && title.equals(shell.getText())) {
                        answer.accept(shell);
                        return;
                    }
                }
                if (System.currentTimeMillis() < deadline) {
                    display.timerExec(50, this);
                }
            }
        };
        display.timerExec(50, poll);
    }

    /**
     * Closes any dialog left open for half a minute, so that a dialog no test answers fails the
     * test instead of hanging the run.
     */
    static void closeStaleDialogs() {
        final Display display = Display.getCurrent();
        final java.util.Map<Shell, Long> seen = new java.util.WeakHashMap<Shell, Long>();
        display.timerExec(1000, new Runnable() {
            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.isVisible() && shell.getData() instanceof org.eclipse.jface.dialogs.Dialog) {
                        seen.putIfAbsent(shell, System.currentTimeMillis());
                        if (System.currentTimeMillis() - seen.get(shell) > 30000) {
                            shell.close();
                        }
                    }
                }
                display.timerExec(1000, this);
            }
        });
    }

    /** Types the texts into the shell's text fields, in order, and presses the button. */
    static Consumer<Shell> fill(final String button, final String... texts) {
        return shell -> {
            List<Text> fields = widgets(shell, Text.class);
            for (int i = 0; i < texts.length; i++) {
                fields.get(i).setText(texts[i]);
            }
            press(shell, button);
        };
    }

    static void press(Shell shell, String label) {
        for (Button button : widgets(shell, Button.class)) {
            if (label.equals(button.getText().replace("&", ""))) {
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        throw new IllegalStateException("No button " + label + " in " + shell.getText());
    }

    static <T extends Control> List<T> widgets(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(widgets((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * @return the errors shown by the progress dialogs left open, which are closed; "" if none
     */
    static String closeErrors() {
        StringBuilder errors = new StringBuilder();
        for (Shell shell : Display.getCurrent().getShells()) {
            if (!shell.isDisposed() && shell.getData() instanceof RepoProgressMonitorDialog) {
                for (Text text : widgets(shell, Text.class)) {
                    errors.append(text.getText());
                }
                press(shell, "Close");
            }
        }
        return errors.toString();
    }

    // ---- the program ---------------------------------------------------------------------

    static IWorkbenchWindow window() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

    static IWorkbenchPage page() {
        return window().getActivePage();
    }

    static ModelView modelView() throws Exception {
        return (ModelView) page().showView(ModelView.ID);
    }

    /** Points UserPreferredWorkspaceDirectory at a new temp folder. */
    static File useTempWorkspaceDirectory() throws Exception {
        File dir = Files.createTempDirectory("jobs8").toFile();
        InfrastructurePlugin.getDefault().getPreferenceStore().setValue(InfrastructurePlugin.WORKSPACE_DIRECTORY, dir.getPath());
        return dir;
    }

    /** Runs a Repository menu delegate, if the workbench would have it enabled. */
    static IAction run(IWorkbenchWindowActionDelegate delegate) {
        IAction action = new Action() {
        };
        delegate.init(window());
        delegate.selectionChanged(action, StructuredSelection.EMPTY);
        if (action.isEnabled()) {
            delegate.run(action);
        }
        return action;
    }

    /** Runs a popup delegate of the model tree on nodes, as the workbench does. */
    static IAction runPopup(IObjectActionDelegate delegate, Object... nodes) throws Exception {
        IAction action = new Action() {
        };
        ModelView view = modelView();
        view.getViewer().setSelection(new StructuredSelection(nodes));
        ISelection selection = view.getViewer().getSelection();
        delegate.setActivePart(action, view);
        delegate.selectionChanged(action, selection);
        if (action.isEnabled()) {
            ((IWorkbenchWindowActionDelegate) delegate).run(action);
        }
        return action;
    }

    static void logIn(String user, String password) throws Exception {
        if (!watching) {
            watching = true;
            closeStaleDialogs();
        }
        RepoFixture.useServer(false);
        answer("Repository Log In", fill("OK", user, password));
        run(new LogInActionDelegate());
    }

    static void logOut() {
        if (IRepoService.INSTANCE.isLoggedIn()) {
            run(new LogOutActionDelegate());
        }
    }

    static void closeWorkspace() {
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
    }

    // ---- building a workspace through the host's actions -----------------------------------

    static WorkspaceImpl newWorkspace(String name) {
        IMenuManager file = (IMenuManager) ((WorkbenchWindow) window()).getMenuBarManager().find(IWorkbenchActionConstants.M_FILE);
        for (IContributionItem item : file.getItems()) {
            if (item instanceof ActionContributionItem && "New Workspace...".equals(((ActionContributionItem) item).getAction().getText())) {
                answer("New Workspace", fill("OK", name));
                ((ActionContributionItem) item).getAction().run();
            }
        }
        return (WorkspaceImpl) ProductHelper.getWorkspace();
    }

    static ProjectImpl newModel(String name) throws Exception {
        select(workspace());
        answer("New Model", fill("OK", name));
        new NewModelActionDelegate(modelView()).run();
        return modelView().getSelectedProject();
    }

    static DiagramImpl newDiagram(ProjectImpl model, String name) throws Exception {
        ModelView view = modelView();
        page().activate(view);
        view.getViewer().setSelection(new StructuredSelection(node(model)));
        answer("New Diagram", fill("OK", name));
        new NewDiagramAction(view).run();
        return (DiagramImpl) view.getSelectedElement().getDataObject();
    }

    static void save() {
        new SaveAction().run();
    }

    /** Adds the open workspace with the plug-in's Add Workspace action, the comment answered. */
    static void addWorkspace() {
        answer("Repository Add Workspace", fill("OK", "added"));
        run(new AddWorkspaceActionDelegate());
    }

    /**
     * A workspace of two models (the first with two diagrams, the second with one), saved and
     * added to the repository.
     */
    static WorkspaceImpl repositoryWorkspace(String name) throws Exception {
        newWorkspace(name);
        ProjectImpl alpha = newModel("Alpha");
        newDiagram(alpha, "One");
        newDiagram(alpha, "Two");
        ProjectImpl beta = newModel("Beta");
        newDiagram(beta, "Three");
        save();
        addWorkspace();
        return (WorkspaceImpl) ProductHelper.getWorkspace();
    }

    // ---- looking at the workspace ------------------------------------------------------------

    static WorkspaceImpl workspace() {
        return (WorkspaceImpl) ProductHelper.getWorkspace();
    }

    static ProjectImpl model(String name) {
        for (ProjectImpl project : workspace().getAllProjects()) {
            if (project.getName().equals(name)) {
                return project;
            }
        }
        return null;
    }

    static DiagramImpl diagram(String model, String name) {
        for (Object child : model(model).getChildren()) {
            if (child instanceof DiagramImpl && !((DiagramImpl) child).isDeleted() && ((DiagramImpl) child).getName().equals(name)) {
                return (DiagramImpl) child;
            }
        }
        return null;
    }

    /** The model tree node of the workspace, a project or a diagram. */
    static TreeElement node(Object object) {
        TreeElement workspaceNode = new TreeElement(workspace(), null);
        if (object instanceof WorkspaceImpl) {
            return workspaceNode;
        }
        if (object instanceof ProjectImpl) {
            ProjectImpl project = (ProjectImpl) object;
            TreeElement parent = project.getOwner() == null ? workspaceNode : node(project.getOwner());
            return new com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement(project, parent);
        }
        DiagramImpl diagram = (DiagramImpl) object;
        return new com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement(diagram,
                node(diagram.getProject()));
    }

    /** The local mod status of the workspace, a project or a diagram; null if none. */
    static Integer status(Object object) {
        RepoStatus status = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(EAObjectProxy.createProxy(object).getObjectGUID());
        return status == null ? null : status.getModStatus();
    }

    static String guid(Object object) {
        return EAObjectProxy.createProxy(object).getObjectGUID();
    }

    static void select(Object object) throws Exception {
        page().activate(modelView());
        modelView().getViewer().setSelection(new StructuredSelection(node(object)));
    }

    static void openDiagram(DiagramImpl diagram) {
        ETCommandManager.getInstance().execute(new OpenDiagramCommand(diagram));
    }

    /** The visible text field having the style bit: SWT.H_SCROLL the diagram editor's, SWT.WRAP a note's. */
    static Text visibleText(int style) {
        for (Text text : widgets(window().getShell(), Text.class)) {
            if (text.isVisible() && (text.getStyle() & style) != 0) {
                return text;
            }
        }
        return null;
    }

    static Text editorText() {
        return visibleText(SWT.H_SCROLL);
    }

    /** The overlay the plug-in's decorator puts on the object's node: LOCKED, UNLOCKED or null. */
    static String overlay(Object object) {
        final ImageDescriptor[] overlay = new ImageDescriptor[1];
        PlatformUI.getWorkbench().getDecoratorManager().getLightweightLabelDecorator("com.lanronia.repository.eastudio.decorator")
                .decorate(node(object), new IDecoration() {
                    public void addPrefix(String prefix) {
                    }

                    public void addSuffix(String suffix) {
                    }

                    public void addOverlay(ImageDescriptor image) {
                        overlay[0] = image;
                    }

                    public void addOverlay(ImageDescriptor image, int quadrant) {
                        overlay[0] = image;
                    }

                    public void setForegroundColor(Color color) {
                    }

                    public void setBackgroundColor(Color color) {
                    }

                    public void setFont(Font font) {
                    }

                    public IDecorationContext getDecorationContext() {
                        return DecorationContext.DEFAULT_CONTEXT;
                    }
                });
        for (String name : List.of(AbstractRepoDecorator.LOCKED, AbstractRepoDecorator.UNLOCKED)) {
            if (RepositoryUIPlugin.getDefault().getImageDescriptor(name).equals(overlay[0])) {
                return name;
            }
        }
        return null;
    }

    // ---- the server, asked as another client would ---------------------------------------------

    /** Sends one request to the server stand-in as user and returns its answer. */
    static ERRepoFile ask(String user, String password, String operation, String workspaceGUID, ERRepoFile request) throws Exception {
        request.setHeader(ERRepoFile.USER, user);
        request.setHeader(ERRepoFile.PASSWORD, IERRepoService.INSTANCE.encryptPassword(password));
        request.setHeader(ERRepoFile.MACHINE, "jobs8-other-machine");
        request.setHeader(ERRepoFile.OPERATION, operation);
        if (workspaceGUID != null) {
            request.setHeader(ERRepoFile.OBJECT_GUID, workspaceGUID);
        }
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), RepoFixture.server().getPort())) {
            OutputStream out = socket.getOutputStream();
            ERRepoFile.writeMessage(out, request.toBytes());
            InputStream in = socket.getInputStream();
            return ERRepoFile.parse(ERRepoFile.readMessage(in));
        }
    }

    /** A second user holding "Super User", made once through the Admin's security request. */
    static synchronized void makeUser2() throws Exception {
        if (user2Made) {
            return;
        }
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.MISC_STATUS, 0x00020000);
        request.addRow("User Info").put("User Info Name", USER2).put("User Info Status", "Added")
                .put("User Info Password", IERRepoService.INSTANCE.encryptPassword(USER2_PASSWORD));
        request.addRow("Role Object").put("Role Object Category Id", 1).put("Role Object Role Name", "Super User")
                .put("Role Object User Name", USER2).put("Role Object Status", "Added");
        ERRepoFile answer = ask(RepoFixture.ADMIN, RepoFixture.PASSWORD, "MODIFY_REPOSITORY_SECURITY_INFO", null, request);
        if (!answer.getErrors().isEmpty()) {
            throw new IllegalStateException(answer.getErrors().toString());
        }
        user2Made = true;
    }

    /** The second user's clean get latest of a workspace: its rows as the server sends them. */
    static ERRepoFile user2GetLatest(String workspaceGUID) throws Exception {
        makeUser2();
        return ask(USER2, USER2_PASSWORD, "GET_LATEST_EAWORKSPACE", workspaceGUID, new ERRepoFile());
    }

    /** The second user's check-out of one object of the open workspace. */
    static ERRepoFile user2CheckOut(Object object) throws Exception {
        makeUser2();
        EAObjectProxy proxy = EAObjectProxy.createProxy(object);
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.MISC_STATUS, 0x00000008);
        request.addRow("User Selection").put("User Selection Object GUID", proxy.getObjectGUID()).put("User Selection Flag", 0)
                .put("User Selection Object Type", proxy.getRepoInternalName()).put("User Selection Version GUID", proxy.getVersionGUID());
        return ask(USER2, USER2_PASSWORD, "CHECK_OUT_EAWORKSPACE", guid(workspace()), request);
    }

    /** @return the value of property in the row of type whose name property is name; null if none */
    static Object row(ERRepoFile results, String kind, String name, String property) {
        for (ERRepoFile.Row row : results.getRows()) {
            if (row.getType().equals(kind + " Object") && name.equals(row.get(kind + " Name"))) {
                return row.get(property);
            }
        }
        return null;
    }
}
