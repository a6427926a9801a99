/*
 * Prepares an undo-check-out operation before it is sent. It stores the workspace's identifier,
 * converted to repository GUID form, as the ObjectGUID operation info, and then adds each selected
 * object as a user selection. packageInput runs these two steps in that order and returns success.
 * Any RepoException raised on the way is turned into the returned error rather than thrown
 * further.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.List;

public class UndoCheckOutInputPackager extends AbstractInputPackager
{
    /**
     * Objects passed in at construction; addUserSelections treats null the same as an empty list
     * and refuses both.
     */
    private List<EAObjectProxy> selectedObjects;
    
    public UndoCheckOutInputPackager(List<EAObjectProxy> selectedObjects)
    {
        this.selectedObjects = selectedObjects;
    }

    /**
     * Runs setObjectGUID before addUserSelections, so the ObjectGUID info is already on the
     * operation even when the selection check fails and an error is returned.
     */
    public IRepoError packageInput(IRepoOperation operation)
    {
        try
        {
            //ops info
            setObjectGUID(operation);
            
            //selections...
            addUserSelections(operation);
            
            return RepoErrors.SUCCESS;
        }
        catch (RepoException e)
        {
            return e.getRepoError();
        }
    }
    
    private void setObjectGUID(IRepoOperation operation)
    {
        Workspace workspace = EARepoOpUtility.getWorkspace();
        
        String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(workspace.getUniqueId());
        
        operation.setOperationInfo("ObjectGUID",objectGUID);
        
    }
    
    private void addUserSelections(IRepoOperation operation) throws RepoException
    {
        if((selectedObjects != null) && (!selectedObjects.isEmpty()))
        {
            for(EAObjectProxy proxy : selectedObjects)
            {
                // Every selection is registered with the same fixed value 0 as its third argument.
                EARepoOpUtility.addUserSelection(operation,proxy,Integer.valueOf(0));
            }
        }
        else
        {
            // Raised at HIGH level and caught in packageInput, where it becomes the returned
            // IRepoError.
            throw new RepoException(RepoErrorLevel.HIGH,"No selected object(s).");
        }
    }
}
