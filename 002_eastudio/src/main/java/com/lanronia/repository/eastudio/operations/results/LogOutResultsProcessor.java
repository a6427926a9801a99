/*
 * Handles the reply to a log-out. Failure and success are treated the same way. Each clears the
 * current user and password in the repository service, refreshes the status line, fires a property
 * change event and reports success. As a result the client is left logged out even when the server
 * rejects the request.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

public class LogOutResultsProcessor extends AbstractResultsProcessor
{
    public IRepoError processFailure(IRepoOperation operation)
    {
        // The session is dropped locally even though the server reported a failure.
        IRepoService.INSTANCE.setCurrentUser(null);
        IRepoService.INSTANCE.setCurrentUserPassword(null);
        
        updateStatus();
        
        return RepoErrors.SUCCESS;
    }

    public IRepoError processSuccess(IRepoOperation operation)
    {
        IRepoService.INSTANCE.setCurrentUser(null);
        IRepoService.INSTANCE.setCurrentUserPassword(null);
        
        updateStatus();
        return RepoErrors.SUCCESS;
    }
    
    private void updateStatus()
    {
        EARepoOpUtility.updateStatusLine();
        IRepoEventHandler.INSTANCE.firePropertyChange(null);
    }
}
