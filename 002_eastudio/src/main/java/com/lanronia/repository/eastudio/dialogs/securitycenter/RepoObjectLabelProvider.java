/*
 * Gives each ObjectAssoc node its name as text and an icon chosen by its category. Repository and
 * workspace nodes each get an image that is loaded from the RepositoryUIPlugin on first use and
 * then kept in a static field, so every instance shares it.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RepoObjectLabelProvider extends LabelProvider {

	protected EASecurityManager securityManager;

    /**
     * Static caches: each image is created at most once per class, not once per provider instance.
     */
    private static Image WORKSPACE_IMAGE = null;
    private static Image REPOSITORY_IMAGE = null;
	
    public RepoObjectLabelProvider(EASecurityManager securityManager) {
		this.securityManager = securityManager;
	}
    
    public static Image getRepositoryImage() {
    	// The first call builds the image from the plugin's descriptor, and every later call, from
    	// any instance, returns that same Image.
    	if (REPOSITORY_IMAGE == null) {
            ImageDescriptor desc = RepositoryUIPlugin.getDefault().getImageDescriptor("repository.gif");
            REPOSITORY_IMAGE = desc.createImage();
    	}
        return REPOSITORY_IMAGE;
    }

    public static Image getWorkspaceImage() {
    	if (WORKSPACE_IMAGE == null) {
            ImageDescriptor desc = RepositoryUIPlugin.getDefault().getImageDescriptor("workspace.gif");
            WORKSPACE_IMAGE = desc.createImage();
    	}
        return WORKSPACE_IMAGE;
    }
    
	public String getText(Object element) {
		EASecurityManager.ObjectAssoc object = (EASecurityManager.ObjectAssoc)element;
		return object.getName();
	}

	public Image getImage(Object element) {
		EASecurityManager.ObjectAssoc object = (EASecurityManager.ObjectAssoc)element;
		if (object.objectCategoryID.equals(EASecurityManager.REPOSITORY_CATEGORY)) {
			return getRepositoryImage();
		}
		if (object.objectCategoryID.equals(EASecurityManager.WORKSPACE_CATEGORY)) {
			return getWorkspaceImage();
		}
		// Nodes of any other category get null and are drawn without an icon.
		return null;
	}

}
