/*
 * Fills a modify-security request with the base fields and always sets the misc status to the
 * encryptedPasswords value.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class ModifySecurityOperationHandler extends AbstractOperationHandler {

    /**
     * Written unconditionally on every modify-security request.
     */
    private static final Integer encryptedPasswords = Integer.valueOf(0x00020000);

    public ModifySecurityOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {

        super.setOperationInfo(repoOperation);

        getCoreOpHandler().getERRepoDataWriter().setMiscStatus(encryptedPasswords);

    }

}
