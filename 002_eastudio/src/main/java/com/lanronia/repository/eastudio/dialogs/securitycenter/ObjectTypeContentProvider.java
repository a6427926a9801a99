/*
 * Feeds a JFace structured viewer with the role manager's list of object-privilege associations.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ObjectTypeContentProvider implements IStructuredContentProvider 
{
	protected EARoleManager roleManager;

	public ObjectTypeContentProvider( EARoleManager roleManager )
	{
		this.roleManager = roleManager;
	}
	
	/**
	 * The input element is ignored; every call rebuilds the array from roleManager, so a viewer
	 * refresh picks up changes to that list.
	 */
	public Object[] getElements(Object inputElement) 
	{
		List<EARoleManager.ObjectPrivilegeAssoc> objectPrivileges = roleManager.getObjectPrivileges();
		return objectPrivileges.toArray();
	}

	public void dispose() 
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
	}
}
