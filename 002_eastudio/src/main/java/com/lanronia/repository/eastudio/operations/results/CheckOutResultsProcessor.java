/*
 * Handles the reply to a check-out. On success it indexes the selected objects by upper-cased
 * GUID. It then checks that every returned object maps to one of them and sets a fixed
 * modification status for each. After that it reopens their views and saves the status map. Last
 * it fires a property change event. A reply GUID with no match becomes the returned error. A
 * failure reply is reported as success with no changes.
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
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.modification.hooks.ViewUpdateManager;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOutResultsProcessor extends AbstractResultsProcessor
{
    private List<EAObjectProxy> selectedObjects;
    
    //guid/repo object pairs for ops lookup.
    private Map<String,EAObjectProxy> guidToObjectMap = null;
    
    public CheckOutResultsProcessor(List<EAObjectProxy> selectedObjects)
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
            // The map must be filled before validateCheckOuts runs, because every lookup there
            // goes through it.
            initGuidMap();
            validateCheckOuts(operation);
            //save repo status map.
            IRepoStatusSerializer statusSerializer = IRepoService.INSTANCE.getRepoStatusManager().createSerializer();
            statusSerializer.save();
            
            IRepoEventHandler.INSTANCE.firePropertyChange(null);
            
            return RepoErrors.SUCCESS;
        }
        catch (RepoException e)
        {
            return e.getRepoError();
        }
    }
    
    private void validateCheckOuts(IRepoOperation operation) throws RepoException
    {
        try
        {
            //record current tab.
            ViewUpdateManager.INSTANCE.saveCurrentActiveView();

            List<IRepoObject> results = operation.getResults();

            // The first pass only validates and sets status, so an unknown GUID stops the method
            // before any view is reopened. Statuses already set for earlier results stay set.
            for(IRepoObject object : results)
            {
                String objGUID = (String)EARepoOpUtility.getProperty(object,"Selection Object GUID");
                // Both the map keys and this value are upper-cased, which makes the match
                // case-insensitive. For example, a result of "{Ab12}" and a proxy of "{ab12}" both
                // become "{AB12}".
                objGUID = objGUID.toUpperCase();

                EAObjectProxy eaObject = getGuidToObjectMap().get(objGUID);

                if(eaObject == null)
                {
                    throw new RepoException(RepoErrorLevel.HIGH,"Unexpected Server results.");
                }

                //update the object's modification status after check out.
                RepoStatus repoStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(objGUID);
                // Every checked-out object gets this same constant as its modification status.
                repoStatus.setModStatus(524288);
            }

            // The second pass repeats the lookup. Every GUID was matched in the first pass, so
            // eaObject is non-null here.
            for(IRepoObject object : results)
            {
                String objGUID = (String)EARepoOpUtility.getProperty(object,"Selection Object GUID");
                objGUID = objGUID.toUpperCase();

                EAObjectProxy eaObject = getGuidToObjectMap().get(objGUID);

                ViewUpdateManager.INSTANCE.reopenViews(eaObject);
            }
        }
        finally
        {
            //refresh tree.
            ViewUpdateManager.INSTANCE.refreshTree();
            // Runs after the tree refresh inside finally, so updates are finished even when
            // validation throws.
            ViewUpdateManager.INSTANCE.finishUpdates();
        }	
    }
    
    /**
     * Creates the map lazily on first use and afterwards returns the same instance. Entries are
     * never cleared.
     */
    private Map<String,EAObjectProxy> getGuidToObjectMap()
    {
        if(guidToObjectMap == null)
        {
            guidToObjectMap = new HashMap<String,EAObjectProxy>();
        }
        
        return guidToObjectMap;
    }
    
    private void initGuidMap()
    {
        for(EAObjectProxy proxy : selectedObjects)
        {
            // If two selected proxies share a GUID, ignoring case, the later one replaces the
            // earlier in the map.
            String objectGUID = proxy.getObjectGUID().toUpperCase();
            getGuidToObjectMap().put(objectGUID,proxy);
        }
    }    
}
