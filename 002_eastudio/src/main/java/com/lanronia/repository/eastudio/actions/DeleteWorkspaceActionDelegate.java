/*
 * Lets a user pick one repository workspace from a filtered, sorted list and delete it.
 * runSelectionOperation fetches workspace info and keeps only the entries whose workspace GUID the
 * security manager grants access to; that list becomes the root list of the selection dialog.
 * Labels and sort order both come from the "Workspace Name" property. After a choice,
 * runPostSelectionOperation reads that entry's GUID and runs a delete operation for it. A
 * property-change listener recomputes enablement from the login state and the "Delete EA
 * Workspace" privilege.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EADeleteWorkspaceOperation;
import com.lanronia.repository.eastudio.operations.EAGetWorkspaceInfoOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractRepoSelectionActionDelegate;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class DeleteWorkspaceActionDelegate extends AbstractRepoSelectionActionDelegate {

	protected ITreeContentProvider createContentProvider() {
		return new SelectionContentProvider();
	}

	protected ILabelProvider createLabelProvider() {
		return new LabelProvider() {
			public String getText(Object element) {
				IRepoObject object = (IRepoObject) element;
				return (String) EARepoOpUtility.getProperty(object, "Workspace Name");
			}
		};
	}

	protected ViewerSorter createSorterProvider() {
		return new ViewerSorter() {

			// Case-insensitive, so "alpha" sorts before "Beta" even though 'B' precedes 'a' in
			// plain String order.
			public int compare(Viewer viewer, Object o1, Object o2) {
				IRepoObject object1 = (IRepoObject) o1;
				IRepoObject object2 = (IRepoObject) o2;
				String name1 = (String) EARepoOpUtility.getProperty(object1, "Workspace Name");
				String name2 = (String) EARepoOpUtility.getProperty(object2, "Workspace Name");
				return name1.compareToIgnoreCase(name2);
			}
		};
		
	}
	

	protected void runSelectionOperation() {
		// The fetched list is not shown directly; it passes through the security filter below
		// before it becomes the root list.
		IRepoOperation operation = new EAGetWorkspaceInfoOperation();
		IRepoOpRunner.INSTANCE.execute(operation, true);
		this.setRootList(getSecurityFilteredList(operation.getResults()));
		
	}
	
	/**
	 * Builds a new list in the original order, keeping an entry only if its "Workspace Object
	 * GUID" passes canAccessObject. A null input gives an empty list. For example, three
	 * workspaces of which the user may access two yield those two.
	 */
	protected List<IRepoObject> getSecurityFilteredList(List<IRepoObject> list) {
		List<IRepoObject> returnList = new ArrayList<IRepoObject>();
		if (list != null) {
			for (IRepoObject curObject : list) {
				String objectGuid = (String) EARepoOpUtility
						.getProperty(curObject, "Workspace Object GUID");
				if (IRepoService.INSTANCE.getSecurityManager().canAccessObject(objectGuid)) {
					returnList.add(curObject);
				}
			}
		}
		return returnList;
	}

	protected void runPostSelectionOperation(IRepoObject object) {

		// The delete targets the workspace by its GUID, not by the name shown in the list.
		String objectGuid = (String) EARepoOpUtility.getProperty(object, "Workspace Object GUID");
		IRepoOperation deleteOperation = new EADeleteWorkspaceOperation(objectGuid);
		IRepoOpRunner.INSTANCE.execute(deleteOperation, true);
	}

	@Override
	protected void customizeDialog() {
		// The base setup runs first, and the texts set here then replace its defaults.
		super.customizeDialog();
		
		RepoSelectionDialog dialog = (RepoSelectionDialog) getDialog();
		dialog.setDefaultMessage("Please select a Workspace to delete.");
		dialog.setDefaultCaption("Repository Delete Workspace Selection");
		dialog.setDefaultTitle("Deleting a Workspace");
		dialog.setTreeTitle("Workspace(s):");

	}

	/**
	 * Runs on every property change. Being logged in enables the action and being logged out
	 * disables it; then a missing "Delete EA Workspace" privilege disables it anyway. For example,
	 * a logged-in user without the privilege ends up disabled.
	 */
	protected IPropertyChangeListener createPropertyChangeListener(final IAction action) {
		return new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (IRepoService.INSTANCE.isLoggedIn()) {
					action.setEnabled(true);
					} else {
						action.setEnabled(false);
					}		
				
				if (!IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege("Delete EA Workspace")) {
					action.setEnabled(false);
				}
			}
		};
	}
}
