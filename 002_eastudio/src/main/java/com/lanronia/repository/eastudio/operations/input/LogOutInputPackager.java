/*
 * Packages log-out input only by running the service's server validation, and adds no inputs or
 * operation info.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;

/**
 * @see com.lanronia.repository.core.operation.AbstractInputPackager
 * 
 */
public class LogOutInputPackager extends AbstractInputPackager {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.repository.core.operation.AbstractInputPackager#packageInput
	 * (com.lanronia.repository.core.operation.IRepoOperation)
	 */
	@Override
	public IRepoError packageInput(IRepoOperation repoOperation) {

		// Validation is done before success is reported, so a log-out request does not pass
		// packaging unless the server check passes.
		try {
			IRepoService.INSTANCE.validateServer();
		} catch (RepoException e) {
			// The RepoException is turned into its repository error and returned, which ends
			// packaging with that error.
			return e.getRepoError();
		}

		// Reached only when validation threw nothing.
		return RepoErrors.SUCCESS;

	}
}
