/*
 * Orders sibling ObjectAssoc nodes by name, ignoring case, so "alpha" sorts before "Beta",
 * although plain compareTo would put "Beta" first.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class RepoObjectSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object o1, Object o2) {
		EASecurityManager.ObjectAssoc object1 = (EASecurityManager.ObjectAssoc)o1;
		EASecurityManager.ObjectAssoc object2 = (EASecurityManager.ObjectAssoc)o2;
		String name1 = object1.getName();
		String name2 = object2.getName();
    	return name1.compareToIgnoreCase(name2);
	}

}
