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
import com.lanronia.repository.ui.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.NewDiagramAction;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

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

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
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
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * What the check-out, check-in and undo tests share: dialogs answered through their widgets, log
 * in and out through the plug-in's delegates, a repository workspace built with the host's own
 * actions, the model tree's popup delegates run on a selection, and a second user asking the
 * server as another client would.
 */
final class CheckOutJobsSupport {

    static final String USER2 = "Jobs8User";
    static final String USER2_PASSWORD = "jobs8";
    private static boolean user2Made;
    private static boolean watching;

    private CheckOutJobsSupport() {
    }

    /** When a shell titled title opens (not one open now), runs answer on it. */
    static void answer(String title, Consumer<Shell> answer) {
        Display display = Display.getCurrent();
        Set<Shell> before = Set.of(display.getShells());
        long deadline = System.currentTimeMillis() + 30000;
        display.timerExec(50, new Runnable() {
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
        });
    }

    /** Closes each dialog open for a minute, so that an unanswered one fails a test, not the run. */
    private static void closeStaleDialogs(Display display, Map<Shell, Long> seen) {
        for (Shell shell : display.getShells()) {
            if (shell.isVisible() && shell.getData() instanceof Dialog
                    && System.currentTimeMillis() - seen.computeIfAbsent(shell, s -> System.currentTimeMillis()) > 60000) {
                shell.close();
            }
        }
        display.timerExec(1000, () -> closeStaleDialogs(display, seen));
    }

    /** Types the texts into the shell's text fields, in order, and presses the button. */
    static Consumer<Shell> fill(String button, String... texts) {
        return shell -> {
            for (int i = 0; i < texts.length; i++) {
                widgets(shell, Text.class).get(i).setText(texts[i]);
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

    /** @return the errors the progress dialogs left open show, closing them; "" if none */
    static String closeErrors() {
        StringBuilder errors = new StringBuilder();
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell.getData() instanceof RepoProgressMonitorDialog) {
                widgets(shell, Text.class).forEach(text -> errors.append(text.getText()));
                press(shell, "Close");
            }
        }
        return errors.toString();
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    static ModelView modelView() throws Exception {
        return (ModelView) page().showView(ModelView.ID);
    }

    /** The check-out prompts for the containing model and for the workspace: prompt, always or never. */
    static void prefer(String model, String workspace) {
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.REMEMBER_PROMPTMODELCHECKOUT, model);
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.REMEMBER_PROMPTWORKSPACECHECKOUT, workspace);
    }

    /** Runs a Repository menu delegate as the workbench does, if it is enabled. */
    static IAction run(IWorkbenchWindowActionDelegate delegate) {
        IAction action = new Action() {
        };
        delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        delegate.selectionChanged(action, StructuredSelection.EMPTY);
        if (action.isEnabled()) {
            delegate.run(action);
        }
        return action;
    }

    /** Selects the object's node and runs a popup delegate of the model tree as the workbench does, if enabled. */
    static IAction runPopup(IObjectActionDelegate delegate, Object object) throws Exception {
        IAction action = new Action() {
        };
        select(object);
        delegate.setActivePart(action, modelView());
        delegate.selectionChanged(action, modelView().getViewer().getSelection());
        if (action.isEnabled()) {
            ((IWorkbenchWindowActionDelegate) delegate).run(action);
        }
        return action;
    }

    /** Logs in, with UserPreferredWorkspaceDirectory a new temp folder and the server the test server. */
    static void logIn(String user, String password) throws Exception {
        if (!watching) {
            watching = true;
            closeStaleDialogs(Display.getCurrent(), new HashMap<Shell, Long>());
        }
        InfrastructurePlugin.getDefault().getPreferenceStore().setValue(InfrastructurePlugin.WORKSPACE_DIRECTORY,
                Files.createTempDirectory("jobs8").toString());
        RepoFixture.useServer(false);
        answer("Repository Log In", fill("OK", user, password));
        run(new LogInActionDelegate());
    }

    /** Closes the workspace and logs out, putting the prompts back to their defaults. */
    static void logOut() {
        closeWorkspace();
        run(new LogOutActionDelegate());
        prefer("prompt", "prompt");
    }

    static void closeWorkspace() {
        closeErrors();
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
    }

    /**
     * File > New Workspace, then two models (the first with diagrams One and Two, the second with
     * Three) made with the model tree's actions, saved and added with Add Workspace.
     */
    static void repositoryWorkspace(String name) throws Exception {
        IMenuManager file = (IMenuManager) ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getMenuBarManager()
                .find(IWorkbenchActionConstants.M_FILE);
        for (IContributionItem item : file.getItems()) {
            if (item instanceof ActionContributionItem && "New Workspace...".equals(((ActionContributionItem) item).getAction().getText())) {
                answer("New Workspace", fill("OK", name));
                ((ActionContributionItem) item).getAction().run();
            }
        }
        newModel("Alpha");
        newDiagram(model("Alpha"), "One");
        newDiagram(model("Alpha"), "Two");
        newModel("Beta");
        newDiagram(model("Beta"), "Three");
        new SaveAction().run();
        answer("Repository Add Workspace", fill("OK", "added"));
        run(new AddWorkspaceActionDelegate());
    }

    static void newModel(String name) throws Exception {
        select(workspace());
        answer("New Model", fill("OK", name));
        new NewModelActionDelegate(modelView()).run();
    }

    static void newDiagram(ProjectImpl model, String name) throws Exception {
        select(model);
        answer("New Diagram", fill("OK", name));
        new NewDiagramAction(modelView()).run();
    }

    static void select(Object object) throws Exception {
        page().activate(modelView());
        modelView().getViewer().setSelection(new StructuredSelection(node(object)));
    }

    static void openDiagram(DiagramImpl diagram) {
        ETCommandManager.getInstance().execute(new OpenDiagramCommand(diagram));
    }

    /** The visible text field with the style bit: SWT.H_SCROLL the diagram editor's, SWT.WRAP a note's. */
    static Text visibleText(int style) {
        for (Text text : widgets(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Text.class)) {
            if (text.isVisible() && (text.getStyle() & style) != 0) {
                return text;
            }
        }
        return null;
    }

    static WorkspaceImpl workspace() {
        return (WorkspaceImpl) ProductHelper.getWorkspace();
    }

    static ProjectImpl model(String name) {
        return workspace().getAllProjects().stream().filter(project -> project.getName().equals(name)).findFirst().orElse(null);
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
        RepoStatus status = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(guid(object));
        return status == null ? null : status.getModStatus();
    }

    static String guid(Object object) {
        return object instanceof String ? (String) object : EAObjectProxy.createProxy(object).getObjectGUID();
    }

    /** The overlay the plug-in's decorator, as the workbench has it, puts on the object's node. */
    static String overlay(Object object) {
        Object[] overlay = new Object[1];
        PlatformUI.getWorkbench().getDecoratorManager().getLightweightLabelDecorator("com.lanronia.repository.eastudio.decorator")
                .decorate(node(object), (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(), new Class<?>[] {IDecoration.class},
                        (proxy, method, args) -> method.getName().equals("addOverlay") ? overlay[0] = args[0] : null));
        return List.of(AbstractRepoDecorator.LOCKED, AbstractRepoDecorator.UNLOCKED).stream()
                .filter(name -> RepositoryUIPlugin.getDefault().getImageDescriptor(name).equals(overlay[0])).findFirst().orElse(null);
    }

    /** Sends one request to the server as user, from another machine, and returns its answer. */
    static ERRepoFile ask(String user, String password, String operation, ERRepoFile request) throws Exception {
        request.setHeader(ERRepoFile.USER, user);
        request.setHeader(ERRepoFile.PASSWORD, IERRepoService.INSTANCE.encryptPassword(password));
        request.setHeader(ERRepoFile.MACHINE, "jobs8-other-machine");
        request.setHeader(ERRepoFile.OPERATION, operation);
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
            user2Made = ask(RepoFixture.ADMIN, RepoFixture.PASSWORD, "MODIFY_REPOSITORY_SECURITY_INFO", request).getErrors().isEmpty();
        }
    }

    /** The second user's clean get latest of the open workspace, as the server answers it. */
    static ERRepoFile user2GetLatest() throws Exception {
        makeUser2();
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.OBJECT_GUID, guid(workspace()));
        return ask(USER2, USER2_PASSWORD, "GET_LATEST_EAWORKSPACE", request);
    }

    /** @return the value of the property of the kind's row with that name; null if there is none */
    static Object row(ERRepoFile results, String kind, String name, String property) {
        for (ERRepoFile.Row row : results.getRows()) {
            if (row.getType().equals(kind + " Object") && name.equals(row.get(kind + " Name"))) {
                return row.get(property);
            }
        }
        return null;
    }

    /** @return the server's answer to the second user's check-out of an object of the open workspace */
    static ERRepoFile user2CheckOut(Object object) throws Exception {
        makeUser2();
        EAObjectProxy proxy = EAObjectProxy.createProxy(object);
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.OBJECT_GUID, guid(workspace()));
        request.setHeader(ERRepoFile.MISC_STATUS, 0x00000008);
        request.addRow("User Selection").put("User Selection Object GUID", proxy.getObjectGUID()).put("User Selection Flag", 0)
                .put("User Selection Object Type", proxy.getRepoInternalName()).put("User Selection Version GUID", proxy.getVersionGUID());
        return ask(USER2, USER2_PASSWORD, "CHECK_OUT_EAWORKSPACE", request);
    }
}
