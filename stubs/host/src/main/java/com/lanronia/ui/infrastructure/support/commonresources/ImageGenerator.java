/*
 * Stand-in for the host modelling tool: the model icon generator.
 */
package com.lanronia.ui.infrastructure.support.commonresources;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of model objects.
 */
public class ImageGenerator {

    public ImageGenerator() {
    }

    /** The icon file name of object. */
    public String getIconAsString(Object object) {
        return null;
    }

    /** The icon of object. */
    public Image getIcon(Object object) {
        return null;
    }
}
