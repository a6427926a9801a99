/*
 * Holds a role manager reference but overrides nothing, so labels come from LabelProvider's
 * defaults.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import org.eclipse.jface.viewers.LabelProvider;

public class PermissionLabelProvider extends LabelProvider 
{
	protected EARoleManager roleManager;
	
	public PermissionLabelProvider( EARoleManager roleManager )
	{
		this.roleManager = roleManager;
	}
}
