package com.lanronia.repository.core.operation.engine;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.operation.INativeOpProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.engine.internal.OperationEngineImpl;

/**
 * This is the interface for the object which manages the operation process. It
 * holds the initial, input handler to the output and results handler.
 * 
 */
public interface IOperationEngine {
	/**
	 * This is the instance of IOperationEngine
	 */
	public final static IOperationEngine INSTANCE = new OperationEngineImpl();

	/**
	 * Call to execute an operation. When the actual operation is known, set it
	 * to this object.
	 * 
	 * @param operation
	 *            operation to perform
	 * @return RepoError from executing the operation. Success or failure
	 */
	public IRepoError execute(IRepoOperation operation);

	/**
	 * Configure this manager for a specific instance of IOperation.
	 * 
	 * @param manager
	 *            manager to perform operation to perform
	 */
	public void setOperationProcessor(INativeOpProcessor manager);

	/**
	 * Called when this manager is destroyed to release all of the resources
	 * used by the managed objects.
	 */
	public void cleanUp();



}
