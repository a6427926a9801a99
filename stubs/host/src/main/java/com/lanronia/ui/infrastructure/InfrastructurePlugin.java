/*
 * Stand-in for the host modelling tool: the host UI bundle's activator.
 */
package com.lanronia.ui.infrastructure;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the host UI bundle.
 */
public class InfrastructurePlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.lanronia.ui.infrastructure";

    private static InfrastructurePlugin plugin;

    public static InfrastructurePlugin getDefault() {
        return plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }
}
