/*
 * Supplies the tree structure of EASecurityManager.ObjectAssoc nodes to a JFace tree viewer.
 * getElements yields the manager's root object as the single top item, and the viewer then walks
 * down through each node's children list and back up through its parent field.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RepoObjectContentProvider implements ITreeContentProvider {

	protected EASecurityManager securityManager;
	
	public RepoObjectContentProvider(EASecurityManager securityManager) {
		this.securityManager = securityManager;
	}

	public Object[] getChildren(Object parentElement) {
		EASecurityManager.ObjectAssoc object = (EASecurityManager.ObjectAssoc)parentElement;
		return object.children.toArray();
	}

	public Object getParent(Object element) {
		EASecurityManager.ObjectAssoc object = (EASecurityManager.ObjectAssoc)element;
		return object.parent;
	}

	public boolean hasChildren(Object element) {
		EASecurityManager.ObjectAssoc object = (EASecurityManager.ObjectAssoc)element;
		// Only repository-category nodes report children; a node of any other category shows no
		// expander even when its children list is non-empty.
		if (object.objectCategoryID.equals(EASecurityManager.REPOSITORY_CATEGORY)) {
			return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		//only provide repository as the root, outlined by the content provider
		if (inputElement instanceof String) {
			List<Object> rootList = new ArrayList<Object>();
			rootList.add(securityManager.getRootObject());
			return rootList.toArray();
		}
		return Collections.EMPTY_LIST.toArray();
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
