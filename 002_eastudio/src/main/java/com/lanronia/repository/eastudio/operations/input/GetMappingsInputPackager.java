/*
 * Leaves the operation untouched when packaging a get-mappings request and reports success.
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
public class GetMappingsInputPackager extends AbstractInputPackager {

	@Override
	public IRepoError packageInput(IRepoOperation repoOperation) {

		// No inputs or operation info are added, so nothing here can fail.
		return RepoErrors.SUCCESS;
	}

}
