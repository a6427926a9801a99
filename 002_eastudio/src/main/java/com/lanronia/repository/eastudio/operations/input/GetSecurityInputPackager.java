/*
 * Prepares a get-security request without adding any input objects or operation info, and reports
 * success.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;

/**
 * @see com.lanronia.repository.core.operation.AbstractInputPackager
 * 
 */
public class GetSecurityInputPackager extends AbstractInputPackager {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.repository.core.operation.AbstractInputPackager#packageInput
	 * (com.lanronia.repository.core.operation.IRepoOperation)
	 */
	@Override
	public IRepoError packageInput(IRepoOperation repoOperation) {

		// Returns SUCCESS unconditionally, so this packaging step never stops the operation.
		return RepoErrors.SUCCESS;
	}

}
