/*
 * The providers and listeners that RoleManagementPage attaches to its widgets: content and label
 * providers for the object-type table and the checkbox permission tree, plus listeners for the
 * role combo, the role buttons, description keystrokes, permission selection, check changes, and
 * Select All and Unselect All.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;

public interface IRoleManager
{
	public IStructuredContentProvider getObjectTypeContentProvider();
	
	public ITableLabelProvider getObjectTypeLabelProvider();
	
	public ITreeContentProvider getPermissionContentProvider();
	
	public ILabelProvider getPermissionLabelProvider();
	
	public SelectionListener getNewListener();
	
	public SelectionListener getDeleteListener();
	
	public SelectionListener getRenameListener();
	
	public SelectionListener getRoleComboBoxListener();
	
	public ISelectionChangedListener getObjectTypeSelectionListener();
		
	public ISelectionChangedListener getPermissionSelectionListener();
	
	public KeyListener getDescriptionListener();
	
	public ICheckStateListener getPermissionsStateListener();
	
	public SelectionListener getSelectAllListener();
	
	public SelectionListener getUnselectAllListener();
	
	/**
	 * RoleManagementPage calls this last in createControl, once every widget exists and is wired,
	 * so an implementation can reach them through the page's getters.
	 */
	public void initDialog();
}
