/*
 * Coordinates the user, role and security managers behind the Security Center dialog. Each manager
 * is created on its first getter call and initialised from the securityInfo operation passed to
 * the constructor. commitChanges gathers pending changes from all three into one
 * EAModifySecurityOperation, runs it through the operation runner and, only when it succeeds,
 * tells each manager to commit its local state. handleApply and commitChanges read the manager
 * fields directly, so the getters must already have created the managers. initDialog reads the
 * read-only flag to disable the OK button.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EAModifySecurityOperation;
import com.lanronia.repository.ui.dialogs.securitycenter.IRoleManager;
import com.lanronia.repository.ui.dialogs.securitycenter.ISecurityCenterManager;
import com.lanronia.repository.ui.dialogs.securitycenter.ISecurityManager;
import com.lanronia.repository.ui.dialogs.securitycenter.IUserManager;
import com.lanronia.repository.ui.dialogs.securitycenter.SecurityCenterDialog;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import java.util.List;

/**
 * Manages the users, roles and security settings edited in EA's
 * Security Center dialog and commits their changes to the repository.
 *
 */
public class EASecurityCenterManager implements ISecurityCenterManager 
{
	
    // transaction states
    public static final String ADDED = "Added";
    public static final String MODIFIED = "Modified";
    public static final String DELETED = "Deleted";
    public static final String DEACTIVATED = "Deactivated";
    public static final String REACTIVATED = "Reactivated";
    
    // status states
    public static final String ACTIVE = "Active";
    public static final String INACTIVE = "Inactive";

    public static final String REMOVED = "Removed";

    /**
     * Null until the matching getter runs; commitChanges and handleApply use these fields without
     * that null check.
     */
    private EAUserManager userManager = null;
    private EARoleManager roleManager = null;
    private EASecurityManager securityManager = null;

    private SecurityCenterDialog securityCenterDialog;    // the dialog this object manages    
    /**
     * Handed to each manager's init as its source of security data.
     */
    private IRepoOperation securityInfo;
    
    private boolean readOnly;
    
    public EASecurityCenterManager(SecurityCenterDialog securityCenter,
                                   IRepoOperation securityInfo)
    {
        securityCenterDialog = securityCenter;
        this.securityInfo = securityInfo;
    }
    
    /**
     * The user page is refreshed whether or not the commit succeeded, but Apply is disabled only
     * on success, so an empty or failed commit leaves it enabled for another try.
     */
    public void handleApply()
    {
    	boolean commit = commitChanges(true);
    	// Refresh the user page after the commit attempt
    	userManager.refreshUI();
    	if (commit)
    	{
    		enableApply(false);
    	}
    }
    
    public void enableApply(boolean enable)
    {
        securityCenterDialog.getApplyButton().setEnabled(enable);
    }

    public boolean commitChanges(boolean silentMode)
    {
        EAModifySecurityOperation operation = new EAModifySecurityOperation();

        // All three managers add to a single operation, so their changes are sent to the
        // repository in one run.
        userManager.addChanges(operation);
        roleManager.addChanges(operation);
        securityManager.addChanges(operation);
        
        List<IRepoObject> modifiedInstances = operation.getInput();
        // When nothing was modified, false is returned before silent mode is touched or the
        // repository is called.
        if ((modifiedInstances==null) || (modifiedInstances.size()==0))
        {
        	return(false);
        }
        // The finally block resets silent mode to false even if execute throws, so later
        // repository operations are not left silenced.
        try 
    	{
        	IRepoService.INSTANCE.setSilentMode(silentMode);
        	IRepoOpRunner.INSTANCE.execute(operation, true);
    	} finally 
    	{
    		IRepoService.INSTANCE.setSilentMode(false);
    	}
        
        // Local managers commit only after the repository reports success; on failure they are not
        // told to commit and their pending state is left as it was.
        if (operation.getIsSuccess()) 
    	{
            userManager.commitChanges();
            roleManager.commitChanges();
            securityManager.commitChanges();
            return(true);
        } else
        {
            return(false);
        }
    }

    /**
     * Created and initialised once from securityInfo; later calls hand back the same instance, as
     * do the role and security getters.
     */
    public IUserManager getUserManager()
    {
        if (null == userManager)
        {
            userManager = new EAUserManager(this);
            userManager.init(securityInfo);
        }
        return userManager;
    }
    
    public IRoleManager getRoleManager()
    {
        if (null == roleManager)
        {
            roleManager = new EARoleManager(this);
            roleManager.init(securityInfo);
        }
        return roleManager;
    }
    
    public ISecurityManager getSecurityManager()
    {
        if (null == securityManager)
        {
            securityManager = new EASecurityManager(this);
            securityManager.init(securityInfo);
        }
        return securityManager;
    }
    
    public SecurityCenterDialog getDialog()
    {
        return securityCenterDialog;
    }

    public void setReadOnly(boolean readOnly)
    {
    	this.readOnly = readOnly;
    }
    
    public boolean isReadOnly()
    {
    	return readOnly;
    }

    /**
     * Only disables OK when read-only and never re-enables it, so setReadOnly must be called
     * before this to take effect.
     */
    public void initDialog()
    {
    	if (this.isReadOnly())
    	{
    		this.getDialog().getOKButton().setEnabled(false);
    	}
    }

}
