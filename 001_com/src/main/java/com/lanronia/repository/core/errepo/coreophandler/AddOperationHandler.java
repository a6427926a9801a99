/*
 * Fills an add request with the base fields, the object GUID, a signature GUID when one is given,
 * and the auto-publish misc status when the operation asks for it.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class AddOperationHandler extends AbstractOperationHandler {
    
    /**
     * Misc status value written only when the operation's isAutoPublish info parses as true.
     */
    private static final Integer autoPublish = Integer.valueOf(0x02000000);

    public AddOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        super.setOperationInfo(repoOperation);
        
        getCoreOpHandler().getERRepoDataWriter().setObjectGUID(OperationUtility.getOperationObjectGUID(repoOperation));
        
        // The signature GUID is sent only when it is present and non-empty.
        String signatureGUID = OperationUtility.getOperationSignatureGUID(repoOperation);
        if (signatureGUID != null && signatureGUID.length() > 0) {
            getCoreOpHandler().getERRepoDataWriter().setSignatureGUID(OperationUtility.getOperationSignatureGUID(repoOperation));
        }
        
        // Unlike the check-in handler, an add with auto-publish also resets the current
        // workspace's misc status to 0 after flagging the request.
        if (OperationUtility.isAutoPublish(repoOperation)) {
            // set misc status to auto publish
            getCoreOpHandler().getERRepoDataWriter().setMiscStatus(autoPublish);
            // set workspace auto publish selected to false
            OperationUtility.getWorkspace().setMiscStatus(0);
        }
    }

}
