/*
 * Fills a get-latest request with the base fields and the object GUID from the operation's
 * ObjectGUID info; nothing else is added.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class GetLatestOperationHandler extends AbstractOperationHandler {

    public GetLatestOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
        
        getCoreOpHandler().getERRepoDataWriter().setObjectGUID(OperationUtility.getOperationObjectGUID(repoOperation));
        
    
    }

}
