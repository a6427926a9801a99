/*
 * Handler for checking in mappings; its override only calls the base method, so the request
 * carries the common fields and nothing operation-specific.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class CheckInMappingsOperationHandler extends AbstractOperationHandler {

    public CheckInMappingsOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
    
    }

}
