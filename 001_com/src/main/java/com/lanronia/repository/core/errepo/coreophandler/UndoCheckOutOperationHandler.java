/*
 * Extends the base handler so that, after the inherited setup for an operation, the operation's
 * object GUID is also handed to the core handler's data writer.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public class UndoCheckOutOperationHandler extends AbstractOperationHandler {
  
  public UndoCheckOutOperationHandler(final ERRepoOpCoreHandlerImpl mainProcessor) {
    super(mainProcessor);
  }

  @Override
  public void setOperationInfo(final IRepoOperation repoOperation) {
    super.setOperationInfo(repoOperation);
    // Runs after the superclass call, so the writer gets the GUID of the same operation that was
    // just passed in.
    getCoreOpHandler().getERRepoDataWriter().setObjectGUID(OperationUtility.getOperationObjectGUID(repoOperation));
  }
  

}
