/*
 * Handles the reply to a log-in. A success only refreshes the status line and fires a property
 * change event. A failure first clears the current user and password in the repository service,
 * then does the same refresh. Both outcomes are reported as success.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

public class LogInResultsProcessor extends AbstractResultsProcessor
{

    public IRepoError processSuccess(IRepoOperation operation)
    {
        updateStatus();
        
        return RepoErrors.SUCCESS;
    }

    public IRepoError processFailure(IRepoOperation operation)
    {
        // The user and password are cleared before updateStatus runs, so the refreshed status line
        // reflects the logged-out state.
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
