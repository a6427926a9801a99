/*
 * Handles log-in requests with only the common fields from AbstractOperationHandler.
 */
package com.lanronia.repository.core.errepo.coreophandler;

public class LogInOperationHandler extends AbstractOperationHandler {

    public LogInOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

}
