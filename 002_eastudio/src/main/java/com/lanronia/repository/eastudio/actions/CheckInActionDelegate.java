/*
 * Checks selected objects into the repository. selectionChanged keeps a SelectionManager in step
 * with the workbench selection and recomputes enablement; runOperation widens that selection with
 * qualifying children and, when required, the workspace and related flagged objects, then sends
 * one check-in operation with the comment and auto-publish choice from the
 * AutoPublishCommentDialog. The workspace is looked up once and cached for both the dialog
 * settings and the widened selection.
 */
package com.lanronia.repository.eastudio.actions;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EACheckInOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.actions.AbstractCheckInActionDelegate;
import com.lanronia.repository.ui.dialogs.AutoPublishCommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CheckInActionDelegate extends AbstractCheckInActionDelegate implements IObjectActionDelegate
{
	private Workspace workspace;
	private SelectionManager selectionManager = new SelectionManager();

	@Override
	public void runOperation(IAction action)
	{
		List<EAObjectProxy> selections = selectionManager.getSelectedObjects();
		// GUIDs of the user's selection, used so children that are already selected are not added
		// a second time.
		Set<String> selectionGuids =  new HashSet<String>();
		for(EAObjectProxy selection : selections)
		{
			String guid = selection.getObjectGUID();
			selectionGuids.add(guid);
		}
		// children whose status flags qualify them for check in
		List<EAObjectProxy> children = EARepoOpUtility.getAllChildrenOfStatus(selections, 917504);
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

		// Runs after the children are merged, so a child carrying flag 131072 can also trigger the
		// extra workspace objects.
		List<EAObjectProxy> allSelectedObjects = includeRequiredObjects(selections);

		IRepoOperation operation = new EACheckInOperation(allSelectedObjects, false);
		setCommentInOperation(operation);
		setAutoPublishInOperation(operation);
		IRepoOpRunner.INSTANCE.execute(operation, true);
	}

	/**
	 * Cached on first use, so one delegate instance keeps the workspace it first saw.
	 */
	protected Workspace getWorkSpace()
	{
		if(workspace == null)
			workspace = EARepoOpUtility.getWorkspace();

		return workspace;
	}

	/**
	 * Returns a new list holding the selection followed, when needed, by extra objects. They are
	 * needed as soon as one selected proxy is a Workspace or has flag 131072 in its mod status;
	 * proxies without a repo status are skipped in this scan. Then the current workspace proxy and
	 * every object whose status has flag 131072 are appended unless their GUID is in the incoming
	 * selection. Example: if three objects carry the flag and one is selected, the result is that
	 * one, the workspace and the other two.
	 */
	private List<EAObjectProxy> includeRequiredObjects(List<EAObjectProxy> selectedObjects)
	{
		List<EAObjectProxy> newSelectedList = new ArrayList<EAObjectProxy>();
		newSelectedList.addAll(selectedObjects);

		boolean addRequiredObjects = false;
		for(EAObjectProxy proxy : selectedObjects)
		{
			if(proxy.getRepoTypeIdentifier().equals("Workspace"))
			{
				addRequiredObjects = true;
				break;
			}
			RepoStatus repoStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(proxy.getObjectGUID());
			if(repoStatus == null)
				continue;

			int modStatus = repoStatus.getModStatus();
			if(EARepoOpUtility.isFlagOn(modStatus, 131072))
			{
				addRequiredObjects = true;
				break;
			}
		}

		// the workspace and all objects with the same status flag must be checked in together
		if(addRequiredObjects)
		{
			Set<String> selectedGuids = new HashSet<String>();
			for(EAObjectProxy proxy : selectedObjects)
			{
				selectedGuids.add(proxy.getObjectGUID());
			}

			EAObjectProxy workspaceProxy = EAObjectProxy.createProxy(getWorkSpace());
			if(!selectedGuids.contains(workspaceProxy.getObjectGUID()))
			{
				newSelectedList.add(workspaceProxy);
			}

			List<EAObjectProxy> newList = EARepoOpUtility.getAllObjectsOfStatus(131072);

			for(EAObjectProxy proxy : newList)
			{
				if(!selectedGuids.contains(proxy.getObjectGUID()))
					newSelectedList.add(proxy);
			}
		}
		return newSelectedList;
	}

	protected void customizeDialog()
	{
		AutoPublishCommentDialog commentDialog = (AutoPublishCommentDialog) getDialog();
		commentDialog.setDialogCaption("Repository Check In Object(s)");
		commentDialog.setDialogMessage("Please enter a comment for checking in the selected object(s).");
		commentDialog.setDialogTitle("Checking In Object(s)");
		commentDialog.setAutoPublishStatus(getWorkSpace().isAutoPublish());
		commentDialog.setIsAutoPublishOverride(getWorkSpace().isAutoPublishOverride());
		commentDialog.setIsCheckInAction(true);
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
		// The base class sees the selection first, then the manager is updated, and only then is
		// enablement computed, since setEnabledState reads the manager.
		super.selectionChanged(action, selection);
		selectionManager.selectionChanged(action, selection);

		setEnabledState(action);
	}

	/**
	 * When not logged in the current enabled state is left unchanged. Otherwise the action is
	 * disabled if a selected proxy with a repo status is a Workspace, if any such proxy has flag
	 * 2097152, if no selected proxy has a status at all, or if the user lacks the update
	 * privilege. For example, one object with no status plus one whose status lacks that flag
	 * leaves it enabled.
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
			if (EARepoOpUtility.isFlagOn(modStatus, 2097152))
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

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends TitleAreaDialog> T createDialog()
	{
		return (T) new AutoPublishCommentDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}
}
