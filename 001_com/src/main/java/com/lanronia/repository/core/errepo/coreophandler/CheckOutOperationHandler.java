/*
 * Fills a check-out request with the base fields and the object GUID, and always sets the misc
 * status to the exclusive check-out value.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class CheckOutOperationHandler extends AbstractOperationHandler {

    
    /**
     * Written on every check-out; no path through setOperationInfo omits it.
     */
    private static final Integer exclusiveCheckOut = Integer.valueOf(0x00000008);
    
    public CheckOutOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
        
        getCoreOpHandler().getERRepoDataWriter().setObjectGUID(OperationUtility.getOperationObjectGUID(repoOperation));
        
        getCoreOpHandler().getERRepoDataWriter().setMiscStatus(exclusiveCheckOut);
    
    }

}
