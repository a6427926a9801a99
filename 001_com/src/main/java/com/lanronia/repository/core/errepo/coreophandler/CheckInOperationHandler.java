/*
 * Fills a check-in request with the base fields, the object GUID, a signature GUID when one is
 * present, and the auto-publish misc status when the operation requests it.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class CheckInOperationHandler extends AbstractOperationHandler {
    
    /**
     * Same value as in AddOperationHandler; written only when isAutoPublish is true.
     */
    private static final Integer autoPublish = Integer.valueOf(0x02000000);

    public CheckInOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
        
        getCoreOpHandler().getERRepoDataWriter().setObjectGUID(OperationUtility.getOperationObjectGUID(repoOperation));
        
        String signatureGUID = OperationUtility.getOperationSignatureGUID(repoOperation);
        if (signatureGUID != null && signatureGUID.length() > 0) {
            getCoreOpHandler().getERRepoDataWriter().setSignatureGUID(OperationUtility.getOperationSignatureGUID(repoOperation));
        }
        
        // Unlike the add handler, this leaves the workspace's own misc status unchanged.
        if (OperationUtility.isAutoPublish(repoOperation)) {
            // set misc status to auto publish
            getCoreOpHandler().getERRepoDataWriter().setMiscStatus(autoPublish);
        }
    
    }

}
