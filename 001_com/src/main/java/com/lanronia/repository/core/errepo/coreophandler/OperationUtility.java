/*
 * Static helpers the handlers use to read values from an operation's info, build the request file
 * path, encrypt the current user's password and reach the current workspace. Each one reads shared
 * service singletons or the operation itself and keeps no state of its own.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;

import org.eclipse.core.runtime.IAdaptable;

public final class OperationUtility {
    
    
    public static String getOperationObjectGUID(IRepoOperation repoOperation) {
        return repoOperation.getOperationInfo("ObjectGUID");
    }

    public static String getOperationSignatureGUID(IRepoOperation repoOperation) {
        return repoOperation.getOperationInfo("SignatureGUID");
    }


    /**
     * Example: machine "pc1", operation name "checkin" and transaction GUID "abc" give
     * <repoOutDir>PC1_CHECKIN_abc.in, with the GUID's case kept. repoOutDir is joined without a
     * separator, so it must already end with one.
     */
    public static String getOperationFileName (IRepoOperation repoOperation) {
        // results file name is a temporary file name that is passed back/forth between client and service
        // it will be unique based on clients machine, operation and guid of transaction

        // pull needed operation info from mappings
        IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
        IAdaptable adaptableOperation = mappingManager.getRepoOperation(repoOperation.getOperation());
        // get the ER repo operation
        IERRepoOperation bentleyOperation = adaptableOperation.getAdapter(IERRepoOperation.class);
        
        String opName = bentleyOperation.getOperation();
        opName = opName.toUpperCase();
        
        String clientMachine = IRepoService.INSTANCE.getClientMachineName();
        clientMachine = clientMachine.toUpperCase();
        
        String transGUID = repoOperation.getTransactionGUID();
        
        String fileName = clientMachine + "_" + opName
                + "_" + transGUID;
        
        String repoOutDir = IERRepoService.INSTANCE.getCommService()
                .getRepoOutDir();
        fileName = repoOutDir + fileName + ".in";

        return fileName;
        
    }


    /**
     * Reads the current user's password from the repository service and returns the value that
     * IERRepoService.encryptPassword produces for it.
     */
    public static String getEncryptedUserPassword() {
        
        String password = IRepoService.INSTANCE.getCurrentUserPassword();
        return IERRepoService.INSTANCE.encryptPassword(password);
        
    
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; null, empty or other text
     * gives false.
     */
    public static boolean isAutoPublish(IRepoOperation repoOperation) {
        String isAutoPublish = repoOperation.getOperationInfo("isAutoPublish");
        return Boolean.parseBoolean(isAutoPublish);
        
    }

    /**
     * Returns the workspace from the current product's workspace manager; AddOperationHandler uses
     * it to reset the misc status.
     */
    public static Workspace getWorkspace() {
        
        ICoreProduct coreProduct = ProductHelper.getProduct();
        WorkspaceManager manager = coreProduct.getWorkspaceManager();
        
        return manager.getWorkspace();

    }
}
