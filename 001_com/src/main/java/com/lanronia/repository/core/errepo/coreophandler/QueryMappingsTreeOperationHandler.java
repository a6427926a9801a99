/*
 * Handler for querying the mappings tree; its override only calls the base method, so the request
 * carries just the common fields.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class QueryMappingsTreeOperationHandler extends AbstractOperationHandler {

    public QueryMappingsTreeOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
    
    }

}
