/*
 * Adds the current local workspace to the repository after checking that no repository workspace
 * already uses its name. runAction runs that check first and passes control to the base action
 * only when it succeeds; runOperation then sends an add-workspace operation carrying the comment
 * and the auto-publish choice from the dialog that createDialog builds and customizeDialog fills
 * in. A property-change listener recomputes whether the action is enabled from login state, the
 * kind of current workspace and the create privilege.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EAAddWorkspaceOperation;
import com.lanronia.repository.eastudio.operations.EAGetWorkspaceInfoOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractAddActionDelegate;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.PlatformUI;

public class AddWorkspaceActionDelegate extends AbstractAddActionDelegate
{

	protected void runAction(IAction action)
	{
		if (!validateAddWorkspace())
		{
			return;
		}
		super.runAction(action);
	}

	/**
	 * Queries the repository's workspace list and compares each entry's "Workspace Name" property
	 * with the local name ignoring case, so "Sales" clashes with "SALES"; on the first match an
	 * error dialog is shown and false stops the add.
	 */
	private boolean validateAddWorkspace()
	{
		Workspace workspace = EARepoOpUtility.getWorkspace();
		String workspaceName = workspace.getName().toUpperCase();

		IRepoOperation operation = new EAGetWorkspaceInfoOperation();
		operation.setOperationInfo("AddWorkspace", "AddWorkspace");
		// The results are read directly after execute returns, so this lookup depends on the query
		// having completed by then.
		IRepoOpRunner.INSTANCE.execute(operation, true);

		List<IRepoObject> workspaces = operation.getResults();

		for (IRepoObject object : workspaces)
		{
			String name = (String) EARepoOpUtility.getProperty(object, "Workspace Name");
			if (workspaceName.compareToIgnoreCase(name) == 0)
			{
				// syncExec runs the dialog on the display thread and waits for it, so the user
				// sees the error before false is returned.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
				{
					public void run() 
					{
						String message = "The workspace name already exists in the Repository. Please change the name to be unique.";
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Add Workspace Error", message);
					}
				});
				return false;
			}

		}
		return true;
	}

	public void runOperation(IAction action)
	{
		IRepoOperation operation = new EAAddWorkspaceOperation();
		setCommentInOperation(operation);
		setAutoPublishInOperationAndWorkspace(operation);
		IRepoOpRunner.INSTANCE.execute(operation, true);
	}

	/**
	 * Only the dialog's checkbox is recorded, as the operation info value "true" or "false".
	 */
	protected void setAutoPublishInOperationAndWorkspace(IRepoOperation operation)
	{
		AutoPublishCommentDialog autoPublishCommentDialog = (AutoPublishCommentDialog) getDialog();
		Boolean isAutoPublish = autoPublishCommentDialog.isAutoPublishChecked();
		operation.setOperationInfo("isAutoPublish", isAutoPublish.toString());
	}

	protected void customizeDialog()
	{
		AutoPublishCommentDialog commentDialog = (AutoPublishCommentDialog) getDialog();
		commentDialog.setDialogCaption("Repository Add Workspace");
		commentDialog.setDialogMessage("Please enter a comment for adding the Workspace.");
		commentDialog.setDialogTitle("Adding a Workspace");
		commentDialog.setAutoPublishStatus(EARepoOpUtility.getWorkspace().isAutoPublish());
	}

	protected IPropertyChangeListener createPropertyChangeListener(final IAction action)
	{
		return new IPropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event) 
			{
				// The action starts enabled and each later check can only disable it, so it ends
				// enabled only when every condition passes.
				action.setEnabled(true);

				if(!IRepoService.INSTANCE.isLoggedIn())
				{
					action.setEnabled(false);
				}

				if(EARepoOpUtility.isRepoWorkspace())
					action.setEnabled(false);

				Workspace workspace = EARepoOpUtility.getWorkspace();

				if(workspace instanceof NullWorkspace)
					action.setEnabled(false);

				if(!IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege("Create EA Workspace"))
					action.setEnabled(false);

			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends TitleAreaDialog> T createDialog()
	{
		return (T) new AutoPublishCommentDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}
}
