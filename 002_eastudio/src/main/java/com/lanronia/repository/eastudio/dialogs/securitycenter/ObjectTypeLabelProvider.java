/*
 * Labels rows of object-privilege associations by their object category name, with no image.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ObjectTypeLabelProvider extends LabelProvider implements ITableLabelProvider 
{
	protected EARoleManager roleManager;

	public ObjectTypeLabelProvider( EARoleManager roleManager )
	{
		this.roleManager = roleManager;
	}
	
	public Image getColumnImage(Object element, int columnIndex) 
	{
		return null;
	}

	/**
	 * Every column shows the same text, and the element must be an ObjectPrivilegeAssoc or the
	 * cast fails.
	 */
	public String getColumnText(Object element, int columnIndex) 
	{
		EARoleManager.ObjectPrivilegeAssoc objectPrivilege = (EARoleManager.ObjectPrivilegeAssoc)element;
		return objectPrivilege.objectCategoryName;
	}
}
