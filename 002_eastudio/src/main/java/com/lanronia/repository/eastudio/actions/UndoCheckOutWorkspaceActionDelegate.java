package com.lanronia.repository.eastudio.actions;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.eastudio.operations.EAUndoCheckOutOperation;
import com.lanronia.repository.ui.actions.AbstractUndoCheckOutActionDelegate;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * Undoes the check out across the workspace. The objects are chosen by status each time, not taken
 * from a selection.
 */
public class UndoCheckOutWorkspaceActionDelegate extends AbstractUndoCheckOutActionDelegate
{
	/**
	 * runOperation() undoes the check out of all workspace objects with the
	 * matching status, using the comment entered in the dialog.
	 * 
	 * 
	 * @see com.lanronia.repository.ui.actions.AbstractUndoCheckOutActionDelegate#runOperation(org.eclipse.jface.action.IAction)
	 */
	public void runOperation(IAction action)
	{
		// This must stay equal to the mask in setEnabledState. Otherwise the menu could be enabled
		// for a set that this run would not touch.
		int statusFlags = 786432;
		IRepoOperation operation = new EAUndoCheckOutOperation(EARepoOpUtility.getAllObjectsOfStatus(statusFlags));
		setCommentInOperation(operation);
		IRepoOpRunner.INSTANCE.execute(operation, true);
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
		commentDialog.setDialogCaption("Repository Undo Check Out Workspace");
		commentDialog.setDialogMessage("Please enter a comment for undoing the check out of the workspace.");
		commentDialog.setDialogTitle("Undoing the Check Out of the Workspace");
	}
	
	
	/**
	 * setEnabledState() sets the enable state for a menu item based on whether
	 * any objects with the matching status exist.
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
			int statusFlags = 786432;
			List<EAObjectProxy> proxies = EARepoOpUtility.getAllObjectsOfStatus(statusFlags);
			// A null list and an empty list both disable the action.
			if ((proxies==null)||(proxies.size()==0))
			{
				action.setEnabled(false);
			}
			else
			{
				action.setEnabled(true);
			}
		}
	}
}
