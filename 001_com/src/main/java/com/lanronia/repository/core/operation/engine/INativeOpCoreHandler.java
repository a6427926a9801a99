package com.lanronia.repository.core.operation.engine;

import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This class performs the core operation using JNI. It makes calls to the
 * native libraries such as Checkin or Checkout.
 * 
 */
public interface INativeOpCoreHandler
{

	/**
	 * Performs a low-level native operation using the Java Native Interface
	 * 
	 * @param operation
	 *            operation to perform
	 * @return adaptable with results needed for the results handler
	 * @throws RepoException
	 */
	public IAdaptable sendOperation(IRepoOperation operation)
			throws RepoException;

	/**
	 * The writer handed to the core handler. OperationEngineImpl never calls this, so whoever
	 * configures the handlers must supply the writer before execute.
	 */
	public void setNativeOperationWriter(IAdaptable writer);

}
