/*
 * Handles the reply to a check-in. On success it requires exactly one result object and writes
 * that object's signature GUID. It then saves the repository status, reopens views, refreshes the
 * tree and fires a property change event, in that order. How views are reopened depends on the
 * operation type. An add reopens every view, while any other type reopens only the views of the
 * objects selected at construction.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.modification.hooks.ViewUpdateManager;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import java.util.ArrayList;
import java.util.List;

public class CheckInResultsProcessor extends AbstractResultsProcessor
{
    /**
     * Objects that were checked in; reopenViews uses them only when the operation type is not ADD.
     */
    protected List<EAObjectProxy> selectedObjects;
    
    public CheckInResultsProcessor(List<EAObjectProxy> selectedObjects)
    {
        this.selectedObjects = selectedObjects;
    }
    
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
            
            // A result count other than one returns an error before the signature, status or views
            // are touched.
            if(results.size() != 1)
            {
                return RepoErrors.createError(RepoErrorLevel.HIGH,"Unexpected server data returned.");
            }

            //update sig guid in xmi.
            IRepoObject repoObject = results.get(0);
            EARepoOpUtility.updateSignatureGUID(repoObject);
            
            //update repo status map.
            IRepoStatusSerializer statusSerializer = IRepoService.INSTANCE.getRepoStatusManager().createSerializer();
            
            // The status is saved before views are reopened, so the reopened views come after the
            // persisted status.
            statusSerializer.save();
            
            //now reopen views.
            reopenViews(operation);
            
            ViewUpdateManager.INSTANCE.refreshTree();
            IRepoEventHandler.INSTANCE.firePropertyChange(null);
            
            return RepoErrors.SUCCESS;
        }
        catch (RepoException e)
        {
            return e.getRepoError();
        }        
    }
    
    public void reopenViews(IRepoOperation operation)
    {
        // For an add, all views are reopened at once and the selection list is not consulted.
        if(operation.getOperation() == OperationType.ADD)
        {
            ViewUpdateManager.INSTANCE.reopenAllViews();
        }
        else
        {
            try
            {
                //record current tab.
                ViewUpdateManager.INSTANCE.saveCurrentActiveView();
                
                List<EAObjectProxy> proxyList = new ArrayList<EAObjectProxy>();
                // The loop walks this copy, so changes to the field's list while views reopen
                // cannot disturb the iteration.
                proxyList.addAll(selectedObjects);

                for(EAObjectProxy proxy : proxyList)
                {
                    ViewUpdateManager.INSTANCE.reopenViews(proxy);
                }
            } 
            finally
            {
                // Runs even if saving the active view or reopening a view throws, so view updates
                // are always finished for the non-ADD path.
                ViewUpdateManager.INSTANCE.finishUpdates();
            }
        }
    }
    
}
