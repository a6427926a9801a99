/*
 * Stand-in for the host modelling tool: the workspace manager, which also tells the model
 * listeners what happens to the workspace and its elements.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementLifeTimeEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.metamodel.structure.UniversalMappingManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the current workspace, opens, creates and closes workspaces, creates and deletes projects
 * and diagrams, and tells the registered listeners. Everything but {@link #getWorkspace()} runs on
 * the UI thread.
 */
public class WorkspaceManager {

    private static final Log log = LogFactory.getLog(WorkspaceManager.class);

    private static final List<WorkspaceEventsAdapter> workspaceListeners = new CopyOnWriteArrayList<WorkspaceEventsAdapter>();
    private static final List<IProjectEventListener> projectListeners = new CopyOnWriteArrayList<IProjectEventListener>();
    private static final List<IElementLifeTimeEventListener> elementListeners = new CopyOnWriteArrayList<IElementLifeTimeEventListener>();

    private volatile Workspace workspace = new NullWorkspace();

    /** Registers a workspace listener. */
    public static void addWorkspaceEventsListener(WorkspaceEventsAdapter listener) {
        workspaceListeners.add(listener);
    }

    /** Registers a project listener. */
    public static void addProjectEventListener(IProjectEventListener listener) {
        projectListeners.add(listener);
    }

    /** Registers an element life-time listener. */
    public static void addElementLifeTimeEventListener(IElementLifeTimeEventListener listener) {
        elementListeners.add(listener);
    }

    /** Tells the workspace listeners that workspace was saved; called by {@link WorkspaceImpl#save()}. */
    public static void workspaceSaved(Workspace workspace) {
        for (WorkspaceEventsAdapter listener : workspaceListeners) {
            listener.onWorkspaceSaved(workspace);
        }
    }

    /** The current workspace; a {@link NullWorkspace} when none is open. */
    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Opens the workspace file unless a listener vetoes; the current workspace must be closed.
     * @return false if vetoed or unreadable
     */
    public boolean open(String workspaceFile) {
        String fullPath = new File(workspaceFile).getAbsolutePath();
        for (WorkspaceEventsAdapter listener : workspaceListeners) {
            if (!listener.onWorkspacePreOpen(fullPath)) {
                return false;
            }
        }
        try {
            workspace = WorkspaceImpl.load(fullPath);
        } catch (IOException e) {
            log.error("Couldn't open " + fullPath, e);
            return false;
        }
        for (WorkspaceEventsAdapter listener : workspaceListeners) {
            listener.onWorkspaceOpened(workspace);
        }
        return true;
    }

    /**
     * Creates, saves and opens a new workspace {@code <parentDir>/<name>/<name>.exw}; the current
     * workspace must be closed.
     */
    public void create(File parentDir, String name) {
        WorkspaceImpl created = WorkspaceImpl.create(parentDir, name);
        created.saveFile();
        workspace = created;
        for (WorkspaceEventsAdapter listener : workspaceListeners) {
            listener.onWorkspaceCreated(created);
        }
        for (WorkspaceEventsAdapter listener : workspaceListeners) {
            listener.onWorkspaceOpened(created);
        }
    }

    /** Closes the current workspace without saving. */
    public void close() {
        Workspace closed = workspace;
        if (closed instanceof NullWorkspace) {
            return;
        }
        workspace = new NullWorkspace();
        UniversalMappingManager.INSTANCE.clear();
        for (WorkspaceEventsAdapter listener : workspaceListeners) {
            listener.onWorkspaceClosed(closed);
        }
    }

    /**
     * Creates a project in the current workspace unless a listener vetoes.
     * @param parent the parent project; null for a top-level project (model)
     * @return the project, or null if vetoed
     */
    public ProjectImpl createProject(ProjectImpl parent, String name) {
        if (!preCreate("Project")) {
            return null;
        }
        WorkspaceImpl current = (WorkspaceImpl) workspace;
        File parentDir = parent == null ? new File(current.getBaseDirectory()) : parent.getDirectory();
        ProjectImpl project = new ProjectImpl(WorkspaceImpl.newId(), name, new File(parentDir, name), parent);
        project.setDirty(true);
        if (parent == null) {
            current.addProject(project);
            current.setDirty(true);
        } else {
            parent.addChild(project);
            parent.setDirty(true);
        }
        for (IElementLifeTimeEventListener listener : elementListeners) {
            listener.onElementCreated(project);
        }
        for (IProjectEventListener listener : projectListeners) {
            listener.onProjectCreated(project);
        }
        return project;
    }

    /**
     * Creates a diagram in the project unless a listener vetoes.
     * @return the diagram, or null if vetoed
     */
    public DiagramImpl createDiagram(ProjectImpl project, String name) {
        if (!preCreate("Diagram")) {
            return null;
        }
        DiagramImpl diagram = new DiagramImpl(WorkspaceImpl.newId(), name + DiagramImpl.EXTENSION, project);
        diagram.setDirty(true);
        project.addChild(diagram);
        project.setDirty(true);
        for (IElementLifeTimeEventListener listener : elementListeners) {
            listener.onElementCreated(diagram);
        }
        ProxyDiagramManager.diagramCreated(diagram);
        return diagram;
    }

    private boolean preCreate(String type) {
        for (IElementLifeTimeEventListener listener : elementListeners) {
            if (!listener.onElementPreCreate(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes a project or diagram of the current workspace unless a listener vetoes. Its files
     * stay on disk, no longer listed. A deleted diagram stays among its project's children, marked
     * deleted, until the workspace is read again.
     * @return false if vetoed
     */
    public boolean delete(IVersionableElement element) {
        for (IElementLifeTimeEventListener listener : elementListeners) {
            if (!listener.onElementPreDelete(element)) {
                return false;
            }
        }
        ProjectImpl owner = (ProjectImpl) element.getOwner();
        if (owner == null) {
            WorkspaceImpl current = (WorkspaceImpl) workspace;
            current.removeProject((ProjectImpl) element);
            current.setDirty(true);
        } else if (element instanceof DiagramImpl) {
            ((DiagramImpl) element).setDeleted(true);
            owner.setDirty(true);
        } else {
            owner.removeChild(element);
            owner.setDirty(true);
        }
        for (IElementLifeTimeEventListener listener : elementListeners) {
            listener.onElementDeleted(element);
        }
        return true;
    }
}
