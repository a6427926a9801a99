/*
 * Handles password-change requests with only the base fields set by AbstractOperationHandler.
 */
package com.lanronia.repository.core.errepo.coreophandler;

public class ChangePasswordOperationHandler extends AbstractOperationHandler {

    public ChangePasswordOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

}
