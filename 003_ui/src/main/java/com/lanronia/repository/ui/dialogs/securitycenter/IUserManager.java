/*
 * Declares a content provider, table label provider and sorter for a user viewer, selection
 * listeners for the new, edit, delete, deactivate, reactivate, log-out and check-in actions, a
 * user selection listener, and initDialog; ISecurityCenterManager returns an instance from
 * getUserManager.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionListener;

public interface IUserManager
{
	public IStructuredContentProvider getUserContentProvider();
	
	public ITableLabelProvider getUserLabelProvider();
	
	public ViewerSorter getUserContentSorter();
	
	public SelectionListener getNewListener();
	
	public SelectionListener getEditListener();		
	
	public SelectionListener getDeleteListener();
	
	public SelectionListener getDeactivateListener();
	
	public SelectionListener getReactivateListener();	
	
	public SelectionListener getLogOutUserListener();
	
	public SelectionListener getCheckInUserListener();
	
	public ISelectionChangedListener getUserSelectionListener();
	
	public void initDialog();
}
