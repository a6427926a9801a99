/*
 * Keeps the objects selected in a tree viewer as EAObjectProxy wrappers. Each selectionChanged
 * clears the list and refills it from the new selection. A selection that is not an ITreeSelection
 * leaves the list empty, and elements for which createProxy returns null are skipped. The list is
 * created on first access and reused afterward.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.eastudio.objects.EAObjectProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;

public class SelectionManager {

	private List<EAObjectProxy> selectedObjects = null;

	public void selectionChanged(IAction action, ISelection selection) {
		getSelectedObjects().clear();
		addSelections(selection);
	}

	protected void addSelections(ISelection selection) {
		if (selection instanceof ITreeSelection) {
			ITreeSelection treeSelection = (ITreeSelection) selection;
			Iterator iter = treeSelection.iterator();
			while (iter.hasNext()) {
				Object object = iter.next();
				EAObjectProxy proxy = EAObjectProxy.createProxy(object);
				if (proxy != null) {
					getSelectedObjects().add(proxy);
				}
			}
		}
	}

	protected List<EAObjectProxy> getSelectedObjects() {
		if (selectedObjects == null) {
			selectedObjects = new ArrayList<EAObjectProxy>();
		}
		return selectedObjects;
	}

}
