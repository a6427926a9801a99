/*
 * Stand-in for the host modelling tool: the model tree view.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.actions.IActionEventListener;
import com.lanronia.ui.infrastructure.actions.NewDiagramAction;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.actions.NewProjectActionDelegate;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The model tree: the workspace, its projects and their child projects and diagrams (not the
 * deleted ones). The tree is
 * the site's selection provider, its labels are decorated by the workbench, and its context menu
 * takes object contributions in the "additions" group.
 */
public class ModelView extends ViewPart {

    public static final String ID = "com.lanronia.ui.infrastructure.modelView";

    private static final List<IActionEventListener> actionListeners = new CopyOnWriteArrayList<IActionEventListener>();
    private static final List<IModelViewUpdateMenuHandler> menuHandlers = new CopyOnWriteArrayList<IModelViewUpdateMenuHandler>();

    private TreeViewer viewer;

    /** Registers a listener asked before New Model, New Project and Delete. */
    public static void addActionEventListener(IActionEventListener listener) {
        actionListeners.add(listener);
    }

    /** Registers a handler told each time the context menu is about to show. */
    public static void addUpdateMenuHandler(IModelViewUpdateMenuHandler handler) {
        menuHandlers.add(handler);
    }

    /**
     * Asks the action listeners before action runs.
     * @return false if one of them refuses
     */
    public static boolean firePreExecute(Object action) {
        for (IActionEventListener listener : actionListeners) {
            if (!listener.firePreExecute(action)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the application state handlers before a change initiated by target, and tells the user
     * when it is refused.
     * @return true if the change may go ahead
     */
    public static boolean canModify(Object target) {
        if (!ProductHelper.isReadOnly(target)) {
            return true;
        }
        MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Read-Only", "This change is not allowed: the object is read-only.");
        return false;
    }

    /**
     * Asks for the name of a new workspace, project or diagram.
     * @param taken names already in use
     * @return the name, or null if cancelled
     */
    public static String askName(String title, Collection<String> taken) {
        InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), title, "Name:", "", text -> {
            String name = text.trim();
            if (name.isEmpty()) {
                return "";
            }
            if (!name.matches("[A-Za-z0-9_\\- ]+")) {
                return "Use letters, digits, spaces, '-' and '_'.";
            }
            return taken.contains(name) ? "The name is already used." : null;
        });
        return dialog.open() == Window.OK ? dialog.getValue().trim() : null;
    }

    /** Refreshes every model view; call on the UI thread. */
    public static void refreshAll() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                for (IViewReference reference : page.getViewReferences()) {
                    if (reference.getView(false) instanceof ModelView) {
                        TreeViewer treeViewer = ((ModelView) reference.getView(false)).getViewer();
                        treeViewer.refresh(true);
                        treeViewer.expandToLevel(2);
                    }
                }
            }
        }
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    /** The first selected node; null if none. */
    public TreeElement getSelectedElement() {
        Object first = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        return first instanceof TreeElement ? (TreeElement) first : null;
    }

    /** The project of the first selected node; null if it is no project. */
    public ProjectImpl getSelectedProject() {
        TreeElement element = getSelectedElement();
        return element != null && element.getDataObject() instanceof ProjectImpl ? (ProjectImpl) element.getDataObject() : null;
    }

    /** Refreshes the tree and selects the node of a project or diagram. */
    public void refreshAndSelect(IVersionableElement element) {
        viewer.refresh();
        viewer.setSelection(new StructuredSelection(node(element)), true);
    }

    private TreeElement node(IVersionableElement element) {
        if (element == null) {
            return new TreeElement(ProductHelper.getWorkspace(), null);
        }
        TreeElement parent = node(element.getOwner());
        return element instanceof ProjectImpl ? new ProjectProxyTreeElement((ProjectImpl) element, parent) : new DiagramTreeElement((DiagramImpl) element, parent);
    }

    /** The names of the children of a project, or of the workspace for null. */
    public static List<String> childNames(ProjectImpl project) {
        List<String> names = new ArrayList<String>();
        for (Object child : project == null ? ((WorkspaceImpl) ProductHelper.getWorkspace()).getProjects() : project.getChildren()) {
            names.add(child instanceof IProject ? ((IProject) child).getName() : ((DiagramImpl) child).getName());
        }
        return names;
    }

    @Override
    public void createPartControl(Composite parent) {
        final ImageGenerator images = new ImageGenerator();
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.setUseHashlookup(true);
        viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                Workspace workspace = ProductHelper.getWorkspace();
                return ProductHelper.hasCurrentWorkspace() ? new Object[] { new TreeElement(workspace, null) } : new Object[0];
            }

            public Object[] getChildren(Object parentElement) {
                TreeElement node = (TreeElement) parentElement;
                Object data = node.getDataObject();
                List<?> children = data instanceof WorkspaceImpl ? ((WorkspaceImpl) data).getProjects() : ((ProjectImpl) data).getChildren();
                List<TreeElement> nodes = new ArrayList<TreeElement>();
                for (Object child : children) {
                    if (child instanceof DiagramImpl && ((DiagramImpl) child).isDeleted()) {
                        continue;
                    }
                    nodes.add(child instanceof ProjectImpl ? new ProjectProxyTreeElement((ProjectImpl) child, node) : new DiagramTreeElement((DiagramImpl) child, node));
                }
                return nodes.toArray();
            }

            public Object getParent(Object element) {
                return ((TreeElement) element).getParent();
            }

            public boolean hasChildren(Object element) {
                return !(((TreeElement) element).getDataObject() instanceof DiagramImpl) && getChildren(element).length > 0;
            }
        });
        viewer.setLabelProvider(new DecoratingLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                Object data = ((TreeElement) element).getDataObject();
                if (data instanceof Workspace) {
                    return ((Workspace) data).getName();
                }
                return data instanceof IProject ? ((IProject) data).getName() : ((DiagramImpl) data).getName();
            }

            @Override
            public Image getImage(Object element) {
                return images.getIcon(element);
            }
        }, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
        viewer.setInput(this);
        viewer.expandToLevel(2);
        viewer.addDoubleClickListener(event -> {
            TreeElement element = getSelectedElement();
            if (element != null && element.getDataObject() instanceof DiagramImpl) {
                ETCommandManager.getInstance().execute(new OpenDiagramCommand((DiagramImpl) element.getDataObject()));
            }
        });
        getSite().setSelectionProvider(viewer);
        createContextMenu();
    }

    private void createContextMenu() {
        final NewModelActionDelegate newModel = new NewModelActionDelegate(this);
        final NewProjectActionDelegate newProject = new NewProjectActionDelegate(this);
        final NewDiagramAction newDiagram = new NewDiagramAction(this);
        final DeleteTreeElementAction delete = new DeleteTreeElementAction(this);
        final SaveAction save = new SaveAction();
        final PropertiesAction properties = new PropertiesAction();
        properties.setActivePart(getSite());
        final RefreshAction refresh = new RefreshAction(viewer);
        MenuManager menuMgr = new MenuManager();
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(manager -> {
            boolean open = ProductHelper.hasCurrentWorkspace();
            boolean project = getSelectedProject() != null;
            newModel.setEnabled(open);
            newProject.setEnabled(project);
            newDiagram.setEnabled(project);
            delete.setEnabled(!viewer.getSelection().isEmpty() && getSelectedElement() instanceof Deletable);
            save.setEnabled(open);
            properties.setEnabled(getSelectedElement() != null);
            manager.add(newModel);
            manager.add(newProject);
            manager.add(newDiagram);
            manager.add(delete);
            manager.add(new Separator());
            manager.add(save);
            manager.add(refresh);
            manager.add(properties);
            manager.add(new Separator());
            manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        });
        viewer.getControl().setMenu(menuMgr.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menuMgr, viewer);
        // Added after the site's own listener, so the handlers see the object contributions.
        menuMgr.addMenuListener(this::updateMenu);
    }

    private void updateMenu(IMenuManager manager) {
        for (IModelViewUpdateMenuHandler handler : menuHandlers) {
            handler.handleUpdate((MenuManager) manager);
        }
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
