/*
 * Labels the available-roles tree. Elements whose definition name is "Role" are shown by their
 * "Role Name" in a bold font with the empty image, and the "No Access" role is drawn in red. Every
 * other element is treated as a user: its text comes from the user manager and, when its
 * definition name is "User", it gets the shared user icon from AvailableUsersLabelProvider. The
 * bold font belongs to each instance and is released in dispose, while the red colour and the
 * empty image are static and shared.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

public class AvailableRolesLabelProvider extends LabelProvider implements IColorProvider, IFontProvider 
{
    protected EASecurityManager securityManager = null;

    /**
     * Shared by every instance and used only as the foreground of the "No Access" role.
     */
    private static final Color RED_COLOR = new Color(null, 255, 0, 0);

    /**
     * Null until the first role is labelled; getBoldFont then creates it and dispose releases it.
     */
    private Font boldFont = null;
    
    /**
     * Static, so a single cached image serves all instances and is not released by dispose.
     */
    private static Image EMPTY_IMAGE = null;

    public AvailableRolesLabelProvider(EASecurityManager securityManager)
    {
        this.securityManager = securityManager;
    }
    
    public void dispose() 
    {
        super.dispose();
        // Only the per-instance font is disposed; the static colour and image stay available to
        // other instances.
        if (null != boldFont)
            boldFont.dispose();
    }

    /**
     * Copies the roles tree's font data and sets the first entry to bold, so the first call needs
     * the dialog's security page and roles tree to exist; a tree using a plain 9-point face yields
     * a bold 9-point version of that face.
     */
    private Font getBoldFont() 
    {
        if (boldFont == null) 
        {
            Font font = securityManager.getDialog().getRepoSecurityPage().getRolesTree().getTree().getFont();
            FontData[] fontData = font.getFontData();
            fontData[0].setStyle(SWT.BOLD);
            boldFont = new Font(null, fontData);
        }
        return boldFont;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) 
    {
        String text = null;
        IRepoObject repoObject = (IRepoObject)element;
        // Anything not defined as a "Role" is named through the user manager.
        if (repoObject.getDefinition().getName().equals("Role"))
            text = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
        else
            text = securityManager.getUserManager().getUserName(repoObject);
                
        return text;
    }

    public Image getImage(Object element) 
    {
        IRepoObject repoObject = (IRepoObject)element;
        
        // Only "User" definitions get the user icon; roles and any other type get the empty image.
        if (repoObject.getDefinition().getName().equals("User"))
            return AvailableUsersLabelProvider.getUserImage();
        
        return getEmptyImage();
    }

    public Color getForeground(Object element) 
    {
        IRepoObject repoObject = (IRepoObject)element;
        if (repoObject.getDefinition().getName().equals("Role"))
        {
            String roleName = (String)EARepoOpUtility.getProperty(repoObject, "Role Name");
            // The match is exact and case-sensitive, so a role named "no access" keeps the default
            // colour.
            if (roleName.equals("No Access"))
                return RED_COLOR;
        }
        return null;
    }
    
    public Color getBackground(Object element) 
    {
        return null;
    }
    
    public Font getFont(Object element)
    {
        IRepoObject repoObject = (IRepoObject)element;
    	if (repoObject.getDefinition().getName().equals("Role"))
    		return getBoldFont();
    	return null;
    }
    
    /**
     * Loads empty.gif from the repository UI plugin on the first call and hands back the same
     * image afterwards.
     */
    public static Image getEmptyImage()
    {
        if (null == EMPTY_IMAGE)
        {
            ImageDescriptor desc = RepositoryUIPlugin.getDefault().getImageDescriptor("empty.gif");
            EMPTY_IMAGE = desc.createImage();
        }

        return EMPTY_IMAGE;
    }
}
