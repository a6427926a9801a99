/*
 * Provides what RepoSecurityPage wires into its three trees: content and label providers for the
 * object tree and for the available users and roles trees, the object selection listener, and a
 * drag source listener and a drop adapter for each of the users and roles trees. The page calls
 * initDialog last, once all of these are attached.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DragSourceListener;

public interface ISecurityManager
{
	public ITreeContentProvider getObjectContentProvider();
	
	public ILabelProvider getObjectLabelProvider();
	
	public ITreeContentProvider getAvailableRolesContentProvider();
	
	public ILabelProvider getAvailableRolesLabelProvider();
	
	public ITreeContentProvider getAvailableUsersContentProvider();
	
	public ILabelProvider getAvailableUsersLabelProvider();
	
	public ISelectionChangedListener getObjectSelectionListener();
	
	public DragSourceListener getAvailableUsersDragListener();
	
	public ViewerDropAdapter getAvailableUsersDropListener();
	
	public DragSourceListener getAvailableRolesDragListener();
	
	public ViewerDropAdapter getAvailableRolesDropListener();	
	
	public void initDialog();
}
