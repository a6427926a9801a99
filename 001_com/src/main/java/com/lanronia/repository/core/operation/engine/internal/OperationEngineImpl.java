/*
 * Runs one repository operation through a fixed pipeline: the configured processor first sets up
 * its handlers, then its input handler processes the operation, its core handler sends it and
 * returns native results, and its results handler applies those results to the operation. A
 * RepoException or a native link failure is returned as an error value rather than thrown.
 * setOperationProcessor must be called before execute or cleanUp, since every step reads the
 * processor field.
 */
package com.lanronia.repository.core.operation.engine.internal;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.errorhandling.internal.RepoErrorImpl;
import com.lanronia.repository.core.operation.INativeOpProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.engine.INativeOpCoreHandler;
import com.lanronia.repository.core.operation.engine.INativeOpInputHandler;
import com.lanronia.repository.core.operation.engine.INativeOpResultsHandler;
import com.lanronia.repository.core.operation.engine.IOperationEngine;
import com.lanronia.repository.core.utilities.WaitCursor;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Default implementation of the Operation Engine
 * 
 *
 */
public class OperationEngineImpl implements IOperationEngine {

	/**
	 * Shared by every step of execute and by cleanUp; while it is null, initOperation throws
	 * NullPointerException, which execute does not catch.
	 */
	private INativeOpProcessor operationProcessor;

	public IRepoError execute(IRepoOperation operation) {
		WaitCursor cursor = new WaitCursor();
		// Starts as success and is replaced only in a catch block, so a run with no exception
		// returns RepoErrors.SUCCESS.
		IRepoError repoError = RepoErrors.SUCCESS;
		try {

			// The order matters: handlers are configured before input is processed, and the native
			// results from the core step are passed straight into the results step.
			initOperation();
			processInput(operation);
			IAdaptable nativeResults = processCoreOperation(operation);
			processResults(operation, nativeResults);

		} catch (UnsatisfiedLinkError e) {
			// most likely we couldn't find the SRTFJNIWrapper.dll
			repoError = new RepoErrorImpl(RepoErrorLevel.HIGH,
					new StringBuilder(
							"Can't link to native library, SRTFJNIWrapper.dll. Original error: ")
							.append(e.getMessage()).toString());
		} catch (RepoException e) {
			// Other runtime exceptions are not caught here and propagate after the finally block
			// stops the cursor.
			repoError = e.getRepoError();
		} finally {
			// Runs on success and on every failure, so the wait cursor created above is stopped on
			// every exit.
			cursor.stop();
		}
		return repoError;
	}

	public void setOperationProcessor(INativeOpProcessor manager) {
		this.operationProcessor = manager;
	}

	private INativeOpProcessor getOperationProcessor() {
		return this.operationProcessor;
	}

	private void initOperation() {
		this.getOperationProcessor().configureOpHandlers();
	}

	private void processInput(IRepoOperation operation) throws RepoException {
		INativeOpInputHandler inputProcessor = this.getOperationProcessor()
				.getOpInputHandler();
		inputProcessor.process(operation);
	}

	private IAdaptable processCoreOperation(IRepoOperation operation)
			throws RepoException {
		INativeOpCoreHandler operationCoreHandler = this
				.getOperationProcessor().getOpCoreHandler();
		return operationCoreHandler.sendOperation(operation);
	}

	private void processResults(IRepoOperation operation, IAdaptable results)
			throws RepoException {
		INativeOpResultsHandler outputProcessor = this.getOperationProcessor()
				.getOpResultsHandler();
		outputProcessor.process(operation, results);
	}

	public void cleanUp() {
		this.getOperationProcessor().releaseResources();
	}


}
