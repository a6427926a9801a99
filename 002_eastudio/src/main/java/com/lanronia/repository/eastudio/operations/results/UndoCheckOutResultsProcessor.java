/*
 * Handles the reply to an undoing of check-outs. On success it first reverts the selected objects
 * with a DirtyGetLatestProcessor and refreshes the tree. It then writes the signature GUID from
 * the first result object when that object is present. Last it saves the repository status and
 * fires a property change event. A RepoException from those later steps becomes the returned
 * error. A failure reply is reported as success with no changes.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.modification.hooks.ViewUpdateManager;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.eastudio.operations.results.getlatest.DirtyGetLatestProcessor;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import java.util.List;

public class UndoCheckOutResultsProcessor extends AbstractResultsProcessor
{
    private List<EAObjectProxy> selectedObjects;
    
    public UndoCheckOutResultsProcessor(List<EAObjectProxy> selectedObjects)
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
            //revert the objects.
            processUndoCheckOuts(operation);

            //update repo status map.
            //should only be one of these...
            IRepoObject repoObject = operation.getResults().get(0);
            // A null first result only skips the signature update; the status is still saved and
            // the event still fired.
            if(repoObject != null)
            {
                EARepoOpUtility.updateSignatureGUID(repoObject);
            }

            // The status is saved after the objects were reverted and the signature written.
            IRepoStatusSerializer statusSerializer = IRepoService.INSTANCE.getRepoStatusManager().createSerializer();
            statusSerializer.save();
            
            IRepoEventHandler.INSTANCE.firePropertyChange(null);
        }
        catch (RepoException e)
        {
            return e.getRepoError();
        }
        
        return RepoErrors.SUCCESS;
    }
    
    private void processUndoCheckOuts(IRepoOperation operation)
    {	
        try
        {		
            // The revert uses the same selection list given at construction, together with the
            // operation.
            DirtyGetLatestProcessor processor = new DirtyGetLatestProcessor(selectedObjects);
            processor.doGet(operation);
        }
        finally
        {
            //refresh tree.
            ViewUpdateManager.INSTANCE.refreshTree();
            // Runs inside finally, so the tree is refreshed and updates are finished even if the
            // revert throws.
            ViewUpdateManager.INSTANCE.finishUpdates();
        }
    }
    
}
