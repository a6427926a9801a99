/*
 * Builds one "User" repository object that holds the current user's name and the new password
 * given at construction, and adds it to the operation as input.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

/**
 * Change Password.
 */
public class ChangePasswordInputPackager extends AbstractInputPackager {

    /**
     * Set once by the constructor and stored as given, so a null password is passed on as is.
     */
    private String newPassword = null;

    /**
     * Constructor.
     * 
     * @param newPassword
     */
    public ChangePasswordInputPackager(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public IRepoError packageInput(IRepoOperation repoOperation) {

        // The user name is read from the service when packaging runs, not at construction.
        String userName = IRepoService.INSTANCE.getCurrentUser();

        IRepoObject inputObj = IRepoObjectManager.INSTANCE.createObject("User");

        EARepoOpUtility.setProperty(inputObj, "User Name", userName);
        EARepoOpUtility.setProperty(inputObj, "User Password", this.newPassword);

        repoOperation.addInput(inputObj);

        // Always returns SUCCESS; neither a null user name nor a null password is checked here.
        return RepoErrors.SUCCESS;
    }
}
