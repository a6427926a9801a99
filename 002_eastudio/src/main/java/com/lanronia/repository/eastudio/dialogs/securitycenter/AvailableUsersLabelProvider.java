/*
 * Labels users for the security manager's current object. Text comes from the user manager. A user
 * that isUserAvailable rejects for the current object's ID is shown with the disabled icon and
 * gray text; any other user gets the normal icon and the viewer's default colour. Both icons are
 * static, created on first use and shared, and getUserImage is also used by
 * AvailableRolesLabelProvider for its user rows.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class AvailableUsersLabelProvider extends LabelProvider implements IColorProvider 
{
    protected EASecurityManager securityManager = null;
    
    /**
     * Mid-gray (128, 128, 128), shared by all instances, marking users not available for the
     * current object.
     */
    private static final Color GRAYED_COLOR = new Color(null, 128, 128, 128);

    private static Image USER_IMAGE = null;

    private static Image USER_DISABLED_IMAGE = null;

    public AvailableUsersLabelProvider(EASecurityManager securityManager)
    {
        this.securityManager = securityManager;
    }
    
    public String getText(Object element) 
    {
        IRepoObject repoObject = (IRepoObject)element;
        return securityManager.getUserManager().getUserName(repoObject);
    }

    /**
     * Availability is checked on every call, so a change of current object shows up the next time
     * the viewer refreshes its labels.
     */
    public Image getImage(Object element) 
    {
        EASecurityManager.ObjectAssoc currentObject = securityManager.getCurrentObject();

        IRepoObject repoObject = (IRepoObject)element;
        if (!securityManager.isUserAvailable(currentObject.objectID, repoObject))
            return getUserDisabledImage();
        
        return getUserImage();
    }
    
    public Color getForeground(Object element) 
    {
        EASecurityManager.ObjectAssoc currentObject = securityManager.getCurrentObject();

        IRepoObject repoObject = (IRepoObject)element;
        if (!securityManager.isUserAvailable(currentObject.objectID, repoObject))
            return GRAYED_COLOR;
        
        // Null keeps the viewer's default foreground for available users.
        return null;
    }

    public Color getBackground(Object element) 
    {
        return null;
    }
    
    /**
     * Created from user.gif on the first call and cached in a static field, so every caller,
     * including AvailableRolesLabelProvider, shares one image.
     */
    public static Image getUserImage()
    {
        if (null == USER_IMAGE)
        {
            ImageDescriptor desc = RepositoryUIPlugin.getDefault().getImageDescriptor("user.gif");
            USER_IMAGE = desc.createImage();
        }
        return USER_IMAGE;
    }

    /**
     * Same lazy, shared caching as getUserImage, using user_dis.gif.
     */
    public static Image getUserDisabledImage()
    {
        if (null == USER_DISABLED_IMAGE)
        {
            ImageDescriptor desc = RepositoryUIPlugin.getDefault().getImageDescriptor("user_dis.gif");
            USER_DISABLED_IMAGE = desc.createImage();
        }
        return USER_DISABLED_IMAGE;
    }
}
