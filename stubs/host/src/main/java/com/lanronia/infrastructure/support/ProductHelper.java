/*
 * Stand-in for the host modelling tool: access to the product, its workspace and diagrams.
 */
package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.coreapplication.IApplicationStateHandler;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.coreapplication.ICoreProductInitEventListener;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Access to the running product, its workspace and its open diagrams.
 */
public class ProductHelper {

    private static final List<ICoreProductInitEventListener> productListeners = new CopyOnWriteArrayList<ICoreProductInitEventListener>();
    private static final List<IApplicationStateHandler> stateHandlers = new CopyOnWriteArrayList<IApplicationStateHandler>();
    private static final WorkspaceManager workspaceManager = new WorkspaceManager();
    private static final ICoreProduct product = new ICoreProduct() {
        public WorkspaceManager getWorkspaceManager() {
            return workspaceManager;
        }
    };

    public static ICoreProduct getProduct() {
        return product;
    }

    /** The current workspace; a {@link NullWorkspace} when none is open. */
    public static Workspace getWorkspace() {
        return workspaceManager.getWorkspace();
    }

    public static boolean hasCurrentWorkspace() {
        return !(getWorkspace() instanceof NullWorkspace);
    }

    public static IProductDiagramManager getProductDiagramManager() {
        return ProxyDiagramManager.INSTANCE;
    }

    /** Registers a product life-cycle listener. */
    public static void addCoreProductInitEventListener(ICoreProductInitEventListener listener) {
        productListeners.add(listener);
    }

    /** Registers a handler asked before every modification. */
    public static void addApplicationStateHandler(IApplicationStateHandler handler) {
        stateHandlers.add(handler);
    }

    /**
     * Asks the product listeners before quitting.
     * @return false if one of them objects
     */
    public static boolean preQuit() {
        boolean quit = true;
        for (ICoreProductInitEventListener listener : productListeners) {
            quit &= listener.onCoreProductPreQuit(product);
        }
        return quit;
    }

    /** True when a registered handler refuses a modification initiated by target. */
    public static boolean isReadOnly(Object target) {
        for (IApplicationStateHandler handler : stateHandlers) {
            if (handler.isReadOnly(target)) {
                return true;
            }
        }
        return false;
    }
}
