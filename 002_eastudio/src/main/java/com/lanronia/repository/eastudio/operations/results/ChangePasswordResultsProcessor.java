/*
 * Keeps the new password given at construction. Once the server confirms the change, it makes that
 * password the current user's password in the repository service. A failure reply leaves the
 * stored password untouched and still reports success.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;

/**
 * Change password on success.
 *
 */
public class ChangePasswordResultsProcessor extends AbstractResultsProcessor
{
    private String newPassword;
    
    public ChangePasswordResultsProcessor(String newPassword)
    {
        this.newPassword = newPassword;
    }
    
    public IRepoError processFailure(IRepoOperation operation)
    {
        return RepoErrors.SUCCESS;
    }

    public IRepoError processSuccess(IRepoOperation operation)
    {
        IRepoService.INSTANCE.setCurrentUserPassword(newPassword);
    
        return RepoErrors.SUCCESS;
    }

}
