/*
 * Handler for reading the current user's own security info; its override only delegates, so only
 * the base fields are sent.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class GetMySecurityOperationHandler extends AbstractOperationHandler {

    public GetMySecurityOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
    
    }

}
