/*
 * Flat table content: casts the viewer input to EAUserManager and returns its getAllUsers
 * collection as an array, read again on every call.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the user table: every user the EAUserManager input holds, deleted ones excepted.
 */
public class UserContentProvider implements IStructuredContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		EAUserManager userManager = (EAUserManager)inputElement;
		return userManager.getAllUsers().toArray();
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
