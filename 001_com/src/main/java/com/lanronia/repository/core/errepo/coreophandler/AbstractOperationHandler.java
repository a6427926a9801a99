/*
 * Base handler that fills the data writer of an ERRepoOpCoreHandlerImpl with the fields sent for
 * every operation: user, encrypted password, transaction GUID, client machine, request file path,
 * the mapped operation and an optional comment. Subclasses call this first and then add their own
 * fields; handlers that do not override it send only these.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;

import org.eclipse.core.runtime.IAdaptable;

public class AbstractOperationHandler implements IOperationHandler {

    private ERRepoOpCoreHandlerImpl coreOpHandler;
    
    public AbstractOperationHandler(ERRepoOpCoreHandlerImpl coreOpHandler) {
        this.coreOpHandler = coreOpHandler;
    }
    
    @Override
    public void setOperationInfo(IRepoOperation repoOperation) {
        
        // The writer is fetched from the core handler on each call, so this must run while
        // sendOperation holds a writer; after finish it is null.
        getCoreOpHandler().getERRepoDataWriter().setUserName(IRepoService.INSTANCE.getCurrentUser());
        getCoreOpHandler().getERRepoDataWriter().setPassword(OperationUtility.getEncryptedUserPassword());
        getCoreOpHandler().getERRepoDataWriter().setTransactionGUID(repoOperation.getTransactionGUID());
        getCoreOpHandler().getERRepoDataWriter().setMachine(IRepoService.INSTANCE.getClientMachineName());
        
        String fullFilePath = OperationUtility.getOperationFileName(repoOperation);
        getCoreOpHandler().getERRepoDataWriter().setFullFilePath(fullFilePath);

        IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
        // Turns the generic operation type into the repository's own operation through the mapping
        // manager and an adapter.
        IAdaptable operation = mappingManager.getRepoOperation(repoOperation.getOperation());
        
        IERRepoOperation erRepoOperation = operation.getAdapter(IERRepoOperation.class);
        getCoreOpHandler().getERRepoDataWriter().setOperation(erRepoOperation);
        
        // A missing or empty comment leaves the writer's comment unset.
        String comment = repoOperation.getOperationInfo("comment");
        if (comment != null && comment.length() > 0) {
            getCoreOpHandler().getERRepoDataWriter().setComment(comment);
        }
    
    }

    protected ERRepoOpCoreHandlerImpl getCoreOpHandler() {
        return this.coreOpHandler;
    }

}
