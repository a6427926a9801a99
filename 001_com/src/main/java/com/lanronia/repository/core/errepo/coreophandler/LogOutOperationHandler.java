/*
 * Handles log-out requests with only the common fields from AbstractOperationHandler.
 */
package com.lanronia.repository.core.errepo.coreophandler;

public class LogOutOperationHandler extends AbstractOperationHandler {

    public LogOutOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

}
