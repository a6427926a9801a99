/*
 * Builds the ER repo input, core and results handlers and links them to one data writer and one
 * data reader. configureOpHandlers must run before the handlers are used and before
 * releaseResources, because both depend on the writer and reader it creates. The input and core
 * handlers share the same writer, and the results handler gets the reader. releaseResources
 * releases both, deletes their files, clears them from the service and nulls the fields, so
 * configureOpHandlers must run again before the next use.
 */
package com.lanronia.repository.core.errepo;

import com.lanronia.repository.core.errepo.coreophandler.ERRepoOpCoreHandlerImpl;
import com.lanronia.repository.core.operation.INativeOpProcessor;
import com.lanronia.repository.core.operation.engine.INativeOpCoreHandler;
import com.lanronia.repository.core.operation.engine.INativeOpInputHandler;
import com.lanronia.repository.core.operation.engine.INativeOpResultsHandler;
import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.service.IERRepoService;

import java.io.File;

/**
 * Implementation of the errepo operation processor.
 */
public class ERRepoOpProcessorImpl implements INativeOpProcessor {

	/**
	 * Input processor
	 */
	private INativeOpInputHandler inputProcessor;

	/**
	 * Main operation processor
	 */
	private INativeOpCoreHandler operationProcessor;

	/**
	 * Results processor
	 */
	private INativeOpResultsHandler resultsProcessor;

	private IERRepoDataWriter operationWriter;

	private IERRepoDataReader operationReader;

	public ERRepoOpProcessorImpl() {
	}

	@Override
	public void configureOpHandlers() {
		// The writer is initialised before any handler receives it.
		operationWriter = IERRepoService.INSTANCE.createDataWriter();
		operationWriter.init();
		
		operationReader = IERRepoService.INSTANCE.createDataReader();
		
		// These getters create the handlers on first use, and the same instances are kept, so the
		// handlers wired here are the ones used later.
		getOpInputHandler().setNativeOperationWriter(operationWriter);
		getOpCoreHandler().setNativeOperationWriter(operationWriter);		
		getOpResultsHandler().setNativeOperationReader(operationReader);
	}

	@Override
	public void releaseResources() {

        operationWriter.releaseResources();
        operationReader.releaseResources();
        
        // The paths are read after the release calls, and the deleteFile results are ignored, so a
        // file that cannot be deleted is left without notice.
        String inputFile = operationWriter.getFullFilePath();
        String outputFile = operationReader.getFullFilePath();
        
        deleteFile(inputFile);
        deleteFile(outputFile);
        // Clears the service's writer and reader so the next configureOpHandlers gets new
        // instances.
        IERRepoService.INSTANCE.ClearDataWriterAndReader();
        operationWriter = null;
        operationReader = null;		
	}
	
	/**
	 * @return True if successful, false otherwise
	 */
	private boolean deleteFile(String filePath) {
	    
	    // A null or empty path returns false without touching the file system. Otherwise
	    // File.delete's result is returned, which is also false when no file exists at that path.
	    if (filePath != null && filePath.length() > 0) {
	        File file = new File(filePath);
	        return file.delete();
	    }
	    
	    return false;
	}

	/**
	 * Gets the input processor
	 * 
	 * @see INativeOpInputHandler
	 */
	@Override
	public INativeOpInputHandler getOpInputHandler() {
		// The handler is created on the first call and that same instance is returned afterwards.
		if (inputProcessor == null) {
			inputProcessor = new ERRepoOpInputHandlerImpl();
		}
		return inputProcessor;
	}

	/**
	 * Gets the main operation processor
	 * 
	 * @see INativeOpCoreHandler
	 */
	@Override
	public INativeOpCoreHandler getOpCoreHandler() {
		if (operationProcessor == null) {
			operationProcessor = new ERRepoOpCoreHandlerImpl();
		}
		return operationProcessor;
	}

	/**
	 * Gets the results processor
	 * 
	 * @see INativeOpResultsHandler
	 */
	@Override
	public INativeOpResultsHandler getOpResultsHandler() {
		if (resultsProcessor == null) {
			resultsProcessor = new ERRepoOpResultsHandlerImpl();
		}
		return resultsProcessor;
	}
}
