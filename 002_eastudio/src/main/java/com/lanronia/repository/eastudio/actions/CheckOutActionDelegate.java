/*
 * Checks out the selected objects, optionally adding the projects of selected diagrams and the
 * children matching status flag 2097152. runAction builds the selections field from the
 * SelectionManager before handing over to the base action, and runOperation later reads that
 * field, so runOperation depends on runAction having run first. Before the check-out itself, the
 * get-latest delegate's operation is run to refresh the workspace. Enablement follows the same
 * rules as check-in but with mask 655360.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EACheckOutOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.actions.AbstractCheckOutActionDelegate;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CheckOutActionDelegate extends AbstractCheckOutActionDelegate implements IObjectActionDelegate
{
	private SelectionManager selectionManager = new SelectionManager();
	/**
	 * Filled by runAction and read by addRelatedProjects and runOperation; null until the first
	 * runAction.
	 */
	private List<EAObjectProxy> selections = null;

	/**
	 * Driven by the "RememberPromptModelCheckOut" preference, compared with JFace's toggle values:
	 * "prompt" asks once, at the first diagram, and a Yes applies to every diagram in the loop;
	 * "always" adds the projects without asking; any other value adds none. Example: with
	 * "prompt", diagrams D1 and D2 and the answer Yes, both diagrams' projects are appended; with
	 * No, neither is.
	 */
	protected void addRelatedProjects()
	{
		// The loop runs over this copy because project proxies are appended to selections while
		// iterating.
		List<EAObjectProxy> originalSelections = new ArrayList<EAObjectProxy>();
		originalSelections.addAll(selections);
		boolean showMessage = false;
		boolean addModels = false;

		IPreferenceStore preferenceStore = RepositoryUIPlugin.getDefault().getPreferenceStore();
		String preference = preferenceStore.getString("RememberPromptModelCheckOut");

		boolean prompt = (preference != null && preference.equals("prompt"));
		boolean autoCheckOut = (preference != null && preference.equals("always"));
		for(EAObjectProxy objectProxy : originalSelections)
		{
			if(objectProxy.getRepoTypeIdentifier().equals("Diagram"))
			{
				if(!showMessage && prompt)
				{
					showMessage = true;
					String message = "Do you want to check out the model(s) that contain the selected diagram(s)?";

					// Passing the store and key lets the dialog save the user's choice when the
					// toggle is ticked, which changes the preference read on later runs.
					MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							"Check Out Model", message, null, false, preferenceStore,
							"RememberPromptModelCheckOut");

					if(dialog.getReturnCode() == IDialogConstants.YES_ID)
						addModels = true;
				}
				if(addModels || autoCheckOut)
				{
					IDiagramElement diagramElement = (IDiagramElement)objectProxy.getObject();

					IProject project = diagramElement.getProject();
					EAObjectProxy projectProxy = EAObjectProxy.createProxy(project);
					selections.add(projectProxy);
				}
			}
		}
	}

	@Override
	protected void runAction(IAction action)
	{
		// A fresh list each run, so objects added by an earlier run do not carry over.
		selections = new ArrayList<EAObjectProxy>();
		selections.addAll(selectionManager.getSelectedObjects());
		addRelatedProjects();

		Set<String> selectionGuids =  new HashSet<String>();
		for(EAObjectProxy selection : selections)
		{
			String guid = selection.getObjectGUID();
			selectionGuids.add(guid);
		}
		// Children are gathered for the widened list, including any added projects, and only those
		// whose GUID is not already present are appended.
		List<EAObjectProxy> children = EARepoOpUtility.getAllChildrenOfStatus(selections, 2097152);
		List<EAObjectProxy> uniqueChildren = new ArrayList<EAObjectProxy>(); 
		for(EAObjectProxy child : children)
		{
			String guid = child.getObjectGUID();
			if(!selectionGuids.contains(guid))
			{
				uniqueChildren.add(child);
			}
		}
		selections.addAll(uniqueChildren); 
		super.runAction(action);
	}

	public void runOperation(IAction action)
	{
		// Get the latest workspace state before checking out
		GetLatestWorkspaceActionDelegate getLatestAction = new GetLatestWorkspaceActionDelegate();
		getLatestAction.runOperation(action);

		IRepoOperation operation = new EACheckOutOperation(selections,false);
		setCommentInOperation(operation);
		IRepoOpRunner.INSTANCE.execute(operation, true);
	}

	protected void customizeDialog()
	{
		CommentDialog commentDialog = (CommentDialog) getDialog();
		commentDialog.setDialogCaption("Repository Check Out Object(s)");
		commentDialog.setDialogMessage("Please enter a comment for checking out the selected object(s).");
		commentDialog.setDialogTitle("Checking Out the Object(s)");
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
		super.selectionChanged(action, selection);
		selectionManager.selectionChanged(action, selection);

		setEnabledState(action);
	}

	/**
	 * Same rules as in check-in, except that flag mask 655360 disables the action: not logged in
	 * leaves the state unchanged, a Workspace with a status or a matching flag disables it, no
	 * status at all disables it, and so does a missing update privilege.
	 */
	protected void setEnabledState(IAction action)
	{
		if (!IRepoService.INSTANCE.isLoggedIn())
		{
			return;
		}

		boolean statusFound = false;
		action.setEnabled(true);
		for (EAObjectProxy proxy : selectionManager.getSelectedObjects())
		{
			RepoStatus repoStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(proxy.getObjectGUID());
			if (repoStatus == null)
				continue;

			if(proxy.getRepoTypeIdentifier().equals("Workspace"))
			{
				action.setEnabled(false);
				break;
			}

			statusFound = true;
			int modStatus = repoStatus.getModStatus();
			if (EARepoOpUtility.isFlagOn(modStatus, 655360))
			{
				action.setEnabled(false);
				break;
			}
		}

		if (statusFound == false)
			action.setEnabled(false);

		if (!IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege("Update EA Workspace"))
		{
			action.setEnabled(false);
		}
	}
}
