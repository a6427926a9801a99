/*
 * Handles get-info requests using only the common fields from AbstractOperationHandler.
 */
package com.lanronia.repository.core.errepo.coreophandler;

public class GetInfoOperationHandler extends AbstractOperationHandler {

    public GetInfoOperationHandler(ERRepoOpCoreHandlerImpl mainProcessor) {
        super(mainProcessor);
    }

}
