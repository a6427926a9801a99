/*
 * Declares a handler that forwards the given core handler to its superclass constructor and
 * overrides nothing.
 */
package com.lanronia.repository.core.errepo.coreophandler;

public class RedoCheckOutOperationHandler extends AbstractOperationHandler {
  
  public RedoCheckOutOperationHandler(final ERRepoOpCoreHandlerImpl mainProcessor) {
    super(mainProcessor);
  }

}
