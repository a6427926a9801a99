/*
 * Sends one repository operation to the server. It picks the handler for the operation type, lets
 * it fill the data writer, saves the writer's request file, points the communication service at
 * the configured server, port and TLS setting, and sends the file. The path the server returns is
 * wrapped in ERRepoResults. The writer comes from setNativeOperationWriter and is cleared after
 * every send, whether it succeeds or fails, so it must be set again before each sendOperation.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.core.operation.engine.INativeOpCoreHandler;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.service.IERRepoService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoOpCoreHandlerImpl implements INativeOpCoreHandler {
    
    /**
     * Set per operation by setNativeOperationWriter and reset to null by finish; handlers reach it
     * through getERRepoDataWriter.
     */
    private IERRepoDataWriter erRepoDataWriter;
    /**
     * Built on first use with one handler per supported OperationType.
     */
    private Map<OperationType, IOperationHandler> handlerMap = null;

    @Override
    public ERRepoResults sendOperation(IRepoOperation repoOperation) throws RepoException {
        ERRepoResults results;
        try {
            IRepoService.INSTANCE.getOperationStatusUpdater().updateStatus("Sending Operation to Repository Server", 40);
    
            // Must come before save, since save writes out whatever the handler put into the
            // writer.
            setOperationInfo(repoOperation);
            
            getERRepoDataWriter().save();
            // This is the path the base handler set from OperationUtility.getOperationFileName.
            String outFullFilePath = getERRepoDataWriter().getFullFilePath();
            
            // Server, port and TLS are applied on each send, so changes in the repository service
            // take effect on the next operation.
            IERRepoService.INSTANCE.getCommService().setServerMachine(IRepoService.INSTANCE.getServerName());
            IERRepoService.INSTANCE.getCommService().setServerPort(IRepoService.INSTANCE.getPort());
            IERRepoService.INSTANCE.getCommService().setUseTLS(IRepoService.INSTANCE.getIsTLS());
            
            // send outFullFilePath data to repo service, which also returns file name/path of input results
            String resultsFile = IERRepoService.INSTANCE.getCommService().sendData(outFullFilePath);
            
            // Only the results file path is filled in; the second constructor argument is null.
            results = new ERRepoResults(resultsFile, null);

        } catch (NullPointerException e) {
            // Reached, for example, when no writer was set or the operation type has no entry in
            // getHandlerMap; the cause is kept in the RepoException.
            throw new RepoException(RepoErrorLevel.HIGH, "Null error has occurred during operation core processing.", e);
        } catch (IllegalStateException e) {
            // IllegalStateException and IOException both surface as the same communication error
            // message.
            throw new RepoException(RepoErrorLevel.HIGH, "A server communication error has occurred.", e);
        } catch (IOException e) {
            throw new RepoException(RepoErrorLevel.HIGH, "A server communication error has occurred.", e);
        } finally {
            // Runs on success and on failure, dropping the writer so a later send cannot reuse
            // this operation's request data.
            finish();
        }
            
        return results; 
    }

    /**
     * The provider must adapt to IERRepoDataWriter; if it does not, the writer becomes null and
     * the next send fails with a RepoException.
     */
    @Override
    public void setNativeOperationWriter(IAdaptable provider) {
        // find the data writer implementation
        this.erRepoDataWriter = provider.getAdapter(IERRepoDataWriter.class);
    }
    
    private void finish() {
        erRepoDataWriter = null;
    }
    
    /**
     * Package-private so the handlers in this package can fill the writer.
     */
    IERRepoDataWriter getERRepoDataWriter() {
        return erRepoDataWriter;
    }
    
    private void setOperationInfo(IRepoOperation repoOperation) {

        // An operation type with no entry gives null here, and the call below then throws
        // NullPointerException, which sendOperation wraps.
        IOperationHandler processor = getHandlerMap().get(repoOperation.getOperation());
        processor.setOperationInfo(repoOperation);
    
    }

    /**
     * Every handler gets this instance so that it can reach the writer current at the time of the
     * call.
     */
    private Map<OperationType, IOperationHandler> getHandlerMap() {
        if (handlerMap == null) {
            handlerMap = new HashMap<OperationType, IOperationHandler>();
            
            handlerMap.put(OperationType.ADD, new AddOperationHandler(this));
            handlerMap.put(OperationType.CHECK_IN, new CheckInOperationHandler(this));
            handlerMap.put(OperationType.CHECK_OUT, new CheckOutOperationHandler(this));
            handlerMap.put(OperationType.DELETE, new DeleteOperationHandler(this));
            handlerMap.put(OperationType.GET_INFO, new GetInfoOperationHandler(this));
            handlerMap.put(OperationType.GET_LATEST, new GetLatestOperationHandler(this));
            handlerMap.put(OperationType.REDO_CHECK_OUT, new RedoCheckOutOperationHandler(this));
            handlerMap.put(OperationType.UNDO_CHECK_OUT, new UndoCheckOutOperationHandler(this));
            handlerMap.put(OperationType.LOG_IN, new LogInOperationHandler(this));
            handlerMap.put(OperationType.LOG_OUT, new LogOutOperationHandler(this));
            handlerMap.put(OperationType.CHANGE_PASSWORD, new ChangePasswordOperationHandler(this));
            handlerMap.put(OperationType.MODIFY_SECURITY, new ModifySecurityOperationHandler(this));
            handlerMap.put(OperationType.GET_SECURITY, new GetSecurityOperationHandler(this));
            handlerMap.put(OperationType.GET_MY_SECURITY, new GetMySecurityOperationHandler(this));
            handlerMap.put(OperationType.GET_MAPPINGS, new GetMappingsOperationHandler(this));
            handlerMap.put(OperationType.CHECK_IN_MAPPINGS, new CheckInMappingsOperationHandler(this));
            handlerMap.put(OperationType.QUERY_MAPPINGS_TREE, new QueryMappingsTreeOperationHandler(this));
        }
        return handlerMap;
    }

}
