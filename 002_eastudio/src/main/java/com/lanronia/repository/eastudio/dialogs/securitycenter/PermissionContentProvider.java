/*
 * Gives a JFace checkbox tree one level of privilege names read straight from the input object;
 * every tree query reports no children and no parent.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import java.util.Collections;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat checkbox tree of an ObjectPrivilegeAssoc input. The elements are the privilege display
 * names, the same strings the role manager checks and receives in check events.
 */
public class PermissionContentProvider implements ITreeContentProvider
{
	protected EARoleManager roleManager;

	public PermissionContentProvider( EARoleManager roleManager )
	{
		this.roleManager = roleManager;
	}

	public Object[] getElements(Object inputElement)
	{
		EARoleManager.ObjectPrivilegeAssoc objectPrivilege = (EARoleManager.ObjectPrivilegeAssoc)inputElement;
		// A new array is built from the list on each call, so the viewer sees the list as it is at
		// refresh time; any other input type throws ClassCastException.
		return objectPrivilege.privilegeDisplayNameList.toArray();
	}

	public Object[] getChildren(Object parentElement)
	{
		return Collections.EMPTY_LIST.toArray();
	}

	public Object getParent(Object element)
	{
		return null;
	}

	public boolean hasChildren(Object element)
	{
		return false;
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
