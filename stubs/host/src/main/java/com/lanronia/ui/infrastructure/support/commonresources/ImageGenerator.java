/*
 * Stand-in for the host modelling tool: the icons of model objects.
 */
package com.lanronia.ui.infrastructure.support.commonresources;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Icons of model objects and their tree nodes, taken from the workbench's shared images.
 */
public class ImageGenerator {

    public ImageGenerator() {
    }

    /** The shared-image name of the icon of object. */
    public String getIconAsString(Object object) {
        Object data = object instanceof TreeElement ? ((TreeElement) object).getDataObject() : object;
        if (data instanceof Workspace) {
            return ISharedImages.IMG_OBJ_ELEMENT;
        }
        return data instanceof IDiagramElement ? ISharedImages.IMG_OBJ_FILE : ISharedImages.IMG_OBJ_FOLDER;
    }

    /** The icon of object; shared, so not to be disposed. */
    public Image getIcon(Object object) {
        return PlatformUI.getWorkbench().getSharedImages().getImage(getIconAsString(object));
    }
}
