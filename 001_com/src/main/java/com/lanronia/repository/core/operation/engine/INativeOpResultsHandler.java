package com.lanronia.repository.core.operation.engine;

import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This class is responsible for handling the results from the core operation.
 * This would include populating the operation for the operation results and
 * error codes.
 * 
 *
 */
public interface INativeOpResultsHandler
{
	/**
	 * Runs last in execute. It receives the adaptable that the core handler's sendOperation
	 * returned for the same operation.
	 */
	public void process(IRepoOperation operation, IAdaptable results) throws RepoException;
	public void setNativeOperationReader(IAdaptable reader);
}
