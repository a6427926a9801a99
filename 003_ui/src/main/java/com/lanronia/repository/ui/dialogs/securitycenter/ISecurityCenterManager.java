/*
 * Hands out the three tab managers; SecurityCenterDialog calls handleApply on Apply and initDialog
 * once the button bar exists.
 */
package com.lanronia.repository.ui.dialogs.securitycenter;

public interface ISecurityCenterManager
{
	public void handleApply();
	
	public IUserManager getUserManager();
	
	public IRoleManager getRoleManager();
	
	public ISecurityManager getSecurityManager();
	
	public boolean commitChanges(boolean isApply);
	
	public void setReadOnly(boolean readonly);
	
	public void initDialog();
}
