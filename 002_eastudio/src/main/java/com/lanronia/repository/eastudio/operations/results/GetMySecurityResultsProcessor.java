/*
 * Handles the reply to a request for the current user's security. On success the whole result list
 * goes to the security manager, and a property change event is then fired. A failure reply changes
 * nothing and is still reported as success.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

public class GetMySecurityResultsProcessor extends AbstractResultsProcessor
{

    public IRepoError processFailure(IRepoOperation operation)
    {
        return RepoErrors.SUCCESS;
    }

    public IRepoError processSuccess(IRepoOperation operation)
    {
        IRepoService.INSTANCE.getSecurityManager().updateSecurityInfo(operation.getResults());
        IRepoEventHandler.INSTANCE.firePropertyChange(null);
        
        return RepoErrors.SUCCESS;
    }
    
}
