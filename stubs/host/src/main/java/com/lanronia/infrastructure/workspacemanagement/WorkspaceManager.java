/*
 * Stand-in for the host modelling tool: the workspace manager.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementLifeTimeEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current workspace and the model listeners.
 */
public class WorkspaceManager {

    private static final List<WorkspaceEventsAdapter> workspaceListeners = new CopyOnWriteArrayList<WorkspaceEventsAdapter>();
    private static final List<IProjectEventListener> projectListeners = new CopyOnWriteArrayList<IProjectEventListener>();
    private static final List<IElementLifeTimeEventListener> elementListeners = new CopyOnWriteArrayList<IElementLifeTimeEventListener>();

    private volatile Workspace workspace = new NullWorkspace();

    /** The current workspace; a {@link NullWorkspace} when none is open. */
    public Workspace getWorkspace() {
        return workspace;
    }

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
}
