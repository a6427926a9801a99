/*
 * Stand-in for the host modelling tool: the activator of the host UI bundle, with its preferences.
 */
package com.lanronia.ui.infrastructure;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the host UI bundle. Its preference store holds
 * {@code UserPreferredWorkspaceDirectory}, the folder for new and fetched workspaces, and the
 * recently opened workspace files.
 */
public class InfrastructurePlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.lanronia.ui.infrastructure";

    /** Preference: the folder for new and fetched workspaces, without trailing separator. */
    public static final String WORKSPACE_DIRECTORY = "UserPreferredWorkspaceDirectory";

    private static final String RECENT_WORKSPACES = "RecentWorkspaces";

    private static InfrastructurePlugin plugin;

    public static InfrastructurePlugin getDefault() {
        return plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        getPreferenceStore().setDefault(WORKSPACE_DIRECTORY, System.getProperty("user.home") + File.separator + "Workspaces");
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /** The recently opened workspace files, newest first. */
    public List<String> getRecentWorkspaces() {
        String value = getPreferenceStore().getString(RECENT_WORKSPACES);
        return new ArrayList<String>(value.isEmpty() ? List.of() : Arrays.asList(value.split(File.pathSeparator)));
    }

    /** Puts a workspace file first in the recent list. */
    public void addRecentWorkspace(String workspaceFile) {
        List<String> recent = getRecentWorkspaces();
        recent.remove(workspaceFile);
        recent.add(0, workspaceFile);
        getPreferenceStore().setValue(RECENT_WORKSPACES, String.join(File.pathSeparator, recent.subList(0, Math.min(5, recent.size()))));
    }
}
