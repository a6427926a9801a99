/*
 * Renders user objects in a four-column table: name, logged-in flag, checked-out flag and
 * description, each read as a repository property through EARepoOpUtility. The EAUserManager
 * passed in decides two visual states: a new user gets a special icon in the name column, and an
 * inactive user gets gray text.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class UserLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

	/**
	 * Column positions used as the switch cases below; any index outside 0 to 3 gets empty text
	 * and no image.
	 */
	public static final int TABLE_USER_INDEX = 0;
	public static final int TABLE_LOGGEDIN_INDEX = 1;
	public static final int TABLE_CHECKEDOUT_INDEX = 2;
	public static final int TABLE_DESCRIPTION_INDEX = 3;
	
    private static Image NEW_IMAGE = null;
    
    private EAUserManager userManager;
    
    /**
     * Mid gray (128, 128, 128), created once with no device and shared by all instances.
     */
    private static final Color GRAYED_COLOR = new Color(null, 128, 128, 128);
    
    public UserLabelProvider(EAUserManager userManager) {
		this.userManager = userManager;
	}

    public static Image getNewImage() {
    	if (NEW_IMAGE == null) {
            ImageDescriptor desc = RepositoryUIPlugin.getDefault().getImageDescriptor("newuser.gif");
            NEW_IMAGE = desc.createImage();
    	}
        return NEW_IMAGE;
    }
    
	public Image getColumnImage(Object element, int columnIndex) {
		IRepoObject repoObject = (IRepoObject)element;
		switch (columnIndex) {
		case TABLE_USER_INDEX:
			if (this.userManager.isNewUser(repoObject)) {
				return getNewImage();
			}
			// Existing users get the empty image from AvailableRolesLabelProvider rather than
			// null; the other columns return null.
			return AvailableRolesLabelProvider.getEmptyImage();
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String result = "";
		IRepoObject repoObject = (IRepoObject)element;
		switch (columnIndex) {
		case TABLE_USER_INDEX:
			String newName = (String)EARepoOpUtility.getProperty(repoObject,
												"User New User Name");
			String oldName = (String)EARepoOpUtility.getProperty(repoObject,
											"User Name");
			// Same naming rule as UserContentSorter: a non-empty new name takes priority over the
			// stored user name.
			if ((newName != null) && (newName.length() > 0)) {
				return newName;
			}
			return oldName;
		case TABLE_LOGGEDIN_INDEX:
			Integer loggedIn = (Integer)EARepoOpUtility.getProperty(repoObject,
						"User Is Logged In");
			// The property is read as an Integer flag, and only the value 1 shows "Yes"; 0, 2 or
			// any other value shows "No".
			if (loggedIn.equals(1)) {
				return "Yes";
			}
			return "No";
		case TABLE_CHECKEDOUT_INDEX:
			Integer checkedOut = (Integer)EARepoOpUtility.getProperty(repoObject,
						"User Items Checked Out");
			if (checkedOut.equals(1)) {
				return "Yes";
			}
			return "No";
		case TABLE_DESCRIPTION_INDEX:
			return (String)EARepoOpUtility.getProperty(repoObject,
						"User Description");
		}
		return result;
	}

	public Color getForeground(Object element) {
		IRepoObject repoObject = (IRepoObject)element;
		//gray out inactive users
		if (!userManager.isActiveUser(repoObject)) {
			return GRAYED_COLOR;
		}
		return null;
	}

	public Color getBackground(Object element) {
		return null;
	}

}
