/*
 * Stand-in for the host modelling tool: bundle resource helpers.
 */
package com.lanronia.infrastructure.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;

/**
 * Bundle resource helpers.
 */
public class BundleSupport {

    /** Opens {@code icons/<imageName>} of the given bundle; null if absent. */
    public static InputStream getImageAsInputStream(String pluginId, String imageName) {
        URL url = Platform.getBundle(pluginId).getEntry("icons/" + imageName);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }
}
