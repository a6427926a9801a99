package com.lanronia.repository.core.operation.engine;

import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This class handles operation input parameters and initializes all
 * native-specific objects in the writer object
 * 
 *
 */
public interface INativeOpInputHandler
{
	/**
	 * Runs before the core handler on every execute. A RepoException thrown here stops the
	 * operation before any native call.
	 */
	public void process(IRepoOperation operation) throws RepoException;
	public void setNativeOperationWriter(IAdaptable writer); 
}
