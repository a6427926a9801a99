/*
 * Handles the server's reply to adding a workspace. A failure reply is passed over and reported as
 * success. On success it expects exactly one result object and writes its signature GUID. It then
 * stamps the repository status with the client machine name and current user and saves it. Last it
 * refreshes the tree, reopens every view and fires a property change event, in that order.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.modification.hooks.ViewUpdateManager;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import java.util.List;

public class AddWorkspaceResultsProcessor extends AbstractResultsProcessor
{
    public IRepoError processFailure(IRepoOperation operation)
    {
        return RepoErrors.SUCCESS;
    }

    public IRepoError processSuccess(IRepoOperation operation)
    {
        try
        {
            //should only be one of these...
            List<IRepoObject> results = operation.getResults();
            
            // With zero or several results the method returns an error before anything is updated,
            // so no signature, status or view changes happen.
            if(results.size() != 1)
            {
                return RepoErrors.createError(RepoErrorLevel.HIGH,"Unexpected server data returned.");
            }

            IRepoObject repoObject = results.get(0);

            //update sig guid in xmi.
            EARepoOpUtility.updateSignatureGUID(repoObject);
            
            //update repo status.
            saveRepoStatus();

            ViewUpdateManager.INSTANCE.refreshTree();
            //now reopen views.
            ViewUpdateManager.INSTANCE.reopenAllViews();
            IRepoEventHandler.INSTANCE.firePropertyChange(null);            
            
            return RepoErrors.SUCCESS;
        }
        catch (RepoException e)
        {
            // A RepoException from the signature update or the status save skips all later steps,
            // including the tree refresh and the view reopening.
            return e.getRepoError();
        }        
    }
    
    /**
     * Machine and user are set on the status manager before the serializer is created and saved.
     */
    private void saveRepoStatus() throws RepoException
    {
        //initialize ea computer name.
        IRepoService.INSTANCE.getRepoStatusManager().setMachine(IRepoService.INSTANCE.getClientMachineName());
        IRepoService.INSTANCE.getRepoStatusManager().setUser(IRepoService.INSTANCE.getCurrentUser());

        IRepoStatusSerializer repoStatusSerializer = IRepoService.INSTANCE.getRepoStatusManager().createSerializer();
        repoStatusSerializer.save();
    }
}
