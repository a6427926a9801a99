package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.eastudio.operations.EAUndoCheckOutOperation;
import com.lanronia.repository.ui.actions.AbstractUndoCheckOutActionDelegate;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Menu action that undoes the check out of the objects in the current selection. It tracks that
 * selection itself through its own SelectionManager.
 */
public class UndoCheckOutActionDelegate extends AbstractUndoCheckOutActionDelegate implements IObjectActionDelegate
{
	private SelectionManager selectionManager = new SelectionManager();
	
	/**
	 * runOperation() undoes the check out of the selected objects,
	 * using the comment entered in the dialog.
	 * 
	 * 
	 * @see com.lanronia.repository.ui.actions.AbstractUndoCheckOutActionDelegate#runOperation(org.eclipse.jface.action.IAction)
	 */
	public void runOperation(IAction action)
	{
		IRepoOperation operation = new EAUndoCheckOutOperation(selectionManager.getSelectedObjects());
		setCommentInOperation(operation);
		IRepoOpRunner.INSTANCE.execute(operation,true);
	}

	/**
	 * customizeDialog() changes the dialog header caption, message & title.
	 * 
	 * 
	 * @see com.lanronia.repository.ui.actions.AbstractUndoCheckOutActionDelegate#customizeDialog()
	 */
	protected void customizeDialog()
	{
		CommentDialog commentDialog = (CommentDialog)getDialog();
		commentDialog.setDialogCaption("Repository Undo Check Out Object(s)");
		commentDialog.setDialogMessage("Please enter a comment for undoing the check out of the selected object(s).");
		commentDialog.setDialogTitle("Undoing the Check Out of Object(s)");
	}

	// Needed to satisfy the IObjectActionDelegate interface.
	public void setActivePart(IAction action,IWorkbenchPart targetPart)
	{
	}

	public void selectionChanged(IAction action,ISelection selection)
	{
		// The selection manager must be updated before setEnabledState runs, because
		// setEnabledState reads the selected objects from it.
		super.selectionChanged(action,selection);
		selectionManager.selectionChanged(action,selection);
		setEnabledState(action);
	}
	
	/**
	 * setEnabledState() is called from within the selectionChanged() method.
	 * This method sets the enable state for a menu item based on the current
	 * status of the selected objects.
	 * 
	 * 
	 * @see com.lanronia.repository.ui.actions.AbstractUndoCheckOutActionDelegate#setEnabledState(org.eclipse.jface.action.IAction)
	 */
	protected void setEnabledState(IAction action)
	{
		IRepoService iRepoServ = IRepoService.INSTANCE;
		// When not logged in, the enabled state is left as it was.
		if (iRepoServ.isLoggedIn())
		{
			EAObjectProxy oProxy;
			RepoStatus repoStatus;
			boolean statusFound=false;
			// Starts enabled. The first object with the flagged status disables the action and
			// ends the loop.
			action.setEnabled(true);
			for (Iterator iter = selectionManager.getSelectedObjects().iterator();iter.hasNext();)
			{
				oProxy = (EAObjectProxy)iter.next();
				repoStatus = iRepoServ.getRepoStatusManager().getRepoStatus(oProxy.getObjectGUID());
				if (repoStatus == null)
				{
					continue;  // No status known for this object
				}
				statusFound=true;
				int modStatus = repoStatus.getModStatus();
				// One object for which isFlagOn reports this mask disables the action for the
				// whole selection.
				if (EARepoOpUtility.isFlagOn(modStatus,2228224))
				{
					action.setEnabled(false);
					break;
				}
			}
			// Covers an empty selection too: if no selected object has a known status, the action
			// stays disabled.
			if (statusFound==false)
			{
				action.setEnabled(false);
			}
		}
	}
}
