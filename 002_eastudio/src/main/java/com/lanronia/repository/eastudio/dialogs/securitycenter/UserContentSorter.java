/*
 * Orders user objects by display name, ignoring case.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class UserContentSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object o1, Object o2) {
		IRepoObject object1 = (IRepoObject)o1;
		IRepoObject object2 = (IRepoObject)o2;
		String newName = (String)EARepoOpUtility.getProperty(object1,
											"User New User Name");
		String oldName = (String)EARepoOpUtility.getProperty(object1,
										"User Name");
		String name1;
		// The display name is "User New User Name" when it is non-null and non-empty, and
		// otherwise "User Name". For example, a new name of "" with an old name of "bob" sorts as
		// "bob". The second object goes through the same rule, which matches the name column of
		// UserLabelProvider.
		if ((newName != null) && (newName.length() > 0)) {
			name1 = newName;
		}
		else {
			name1 = oldName;
		}
		newName = (String)EARepoOpUtility.getProperty(object2,
								"User New User Name");
		oldName = (String)EARepoOpUtility.getProperty(object2,
								"User Name");
		String name2;
		if ((newName != null) && (newName.length() > 0)) {
			name2 = newName;
		}
		else {
			name2 = oldName;
		}
    	return name1.compareToIgnoreCase(name2);
	}

}
