/*
 * Stand-in for the host modelling tool: the workbench advisor of the application, with its window
 * and menus.
 */
package com.lanronia.ui.studio.rcp;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceLaunchDialog;
import com.lanronia.ui.infrastructure.gef.ui.actions.CloseWorkspaceAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.File;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The workbench advisor: one window with menu bar, tool bar and status line, the File menu of the
 * workspace commands, the workspace launch dialog after start-up and the offer to save at exit.
 * The system property {@value #UNATTENDED}{@code =true} skips both dialogs, for automated runs.
 */
public class StudioWorkbenchAdvisor extends WorkbenchAdvisor {

    /** System property that, when "true", skips the launch dialog and the offer to save at exit. */
    public static final String UNATTENDED = "com.lanronia.ui.infrastructure.unattended";

    private static StudioWorkbenchAdvisor instance;

    private boolean openWorkspace = true;

    public StudioWorkbenchAdvisor() {
        instance = this;
    }

    public static StudioWorkbenchAdvisor getInstance() {
        return instance;
    }

    /** false keeps the launch dialog's workspace from being opened. */
    public void setOpenWorkspace(boolean openWorkspace) {
        this.openWorkspace = openWorkspace;
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return StudioPerspective.ID;
    }

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new WorkbenchWindowAdvisor(configurer) {
            @Override
            public void preWindowOpen() {
                IWorkbenchWindowConfigurer c = getWindowConfigurer();
                c.setInitialSize(new Point(1000, 700));
                c.setShowMenuBar(true);
                c.setShowCoolBar(true);
                c.setShowStatusLine(true);
                c.setTitle("Modelling Studio");
            }

            @Override
            public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
                return new StudioActionBarAdvisor(actionBarConfigurer);
            }
        };
    }

    /** Shows the launch dialog and opens or creates the workspace chosen there. */
    @Override
    public void postStartup() {
        if (Boolean.getBoolean(UNATTENDED)) {
            return;
        }
        Shell shell = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow().getShell();
        WorkspaceLaunchDialog dialog = new WorkspaceLaunchDialog(shell);
        openWorkspace = true;
        if (dialog.open() != Window.OK || !openWorkspace) {
            return;
        }
        if (dialog.getQuickStartName() != null) {
            createWorkspace(dialog.getQuickStartName());
        } else if (dialog.getWorkspaceFile() != null) {
            ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(dialog.getWorkspaceFile()));
        }
    }

    /** Offers to save the workspace, tells the product listeners, then closes the workspace. */
    @Override
    public boolean preShutdown() {
        if ((!Boolean.getBoolean(UNATTENDED) && !CloseWorkspaceAction.saveChanges()) || !ProductHelper.preQuit()) {
            return false;
        }
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
        return true;
    }

    /** Closes the current workspace and creates a new one in the preferred workspace folder. */
    static void createWorkspace(String name) {
        ETCommandManager.getInstance().execute(new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false));
        File parent = new File(InfrastructurePlugin.getDefault().getPreferenceStore().getString(InfrastructurePlugin.WORKSPACE_DIRECTORY));
        ProductHelper.getProduct().getWorkspaceManager().create(parent, name);
        InfrastructurePlugin.getDefault().addRecentWorkspace(ProductHelper.getWorkspace().getLocation());
        ModelView.refreshAll();
    }

    /**
     * The menus: File with the workspace commands, the "additions" group for plug-in menus, and
     * Window with Preferences.
     */
    private static class StudioActionBarAdvisor extends ActionBarAdvisor {

        private IAction newWorkspace;
        private IAction openWorkspace;
        private IAction closeWorkspace;
        private IAction saveWorkspace;
        private IAction save;
        private IAction quit;
        private IAction preferences;

        StudioActionBarAdvisor(IActionBarConfigurer configurer) {
            super(configurer);
        }

        @Override
        protected void makeActions(final IWorkbenchWindow window) {
            newWorkspace = new Action("New Workspace...") {
                @Override
                public void run() {
                    File parent = new File(InfrastructurePlugin.getDefault().getPreferenceStore().getString(InfrastructurePlugin.WORKSPACE_DIRECTORY));
                    String[] existing = parent.list();
                    String name = ModelView.askName("New Workspace", existing == null ? List.of() : List.of(existing));
                    if (name != null && CloseWorkspaceAction.saveChanges()) {
                        createWorkspace(name);
                    }
                }
            };
            openWorkspace = new Action("Open Workspace...") {
                @Override
                public void run() {
                    FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN);
                    dialog.setFilterExtensions(new String[] { "*.exw" });
                    String file = dialog.open();
                    if (file != null && CloseWorkspaceAction.saveChanges()) {
                        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(file));
                        if (!ProductHelper.hasCurrentWorkspace()) {
                            MessageDialog.openError(window.getShell(), "Open Workspace", "The workspace " + file + " was not opened.");
                        }
                    }
                }
            };
            closeWorkspace = new CloseWorkspaceAction();
            saveWorkspace = new SaveAction();
            save = ActionFactory.SAVE.create(window);
            quit = ActionFactory.QUIT.create(window);
            preferences = ActionFactory.PREFERENCES.create(window);
            register(save);
            register(quit);
            register(preferences);
        }

        @Override
        protected void fillMenuBar(IMenuManager menuBar) {
            MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
            file.add(newWorkspace);
            file.add(openWorkspace);
            file.add(closeWorkspace);
            file.add(saveWorkspace);
            file.add(save);
            file.add(new Separator());
            file.add(quit);
            MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
            windowMenu.add(preferences);
            menuBar.add(file);
            menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            menuBar.add(windowMenu);
        }
    }
}
