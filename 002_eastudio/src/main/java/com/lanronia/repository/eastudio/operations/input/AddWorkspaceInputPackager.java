/*
 * Packages input for adding a workspace by handing the whole job to a ModificationPackager built
 * with no selected objects and no original status map.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddWorkspaceInputPackager extends AbstractInputPackager {
	
	/** The log. */
protected static final Log log = LogFactory.getLog(AddWorkspaceInputPackager.class);


	@Override
	public IRepoError packageInput(IRepoOperation repoOperation) {

		ModificationPackager filePackager = new ModificationPackager(repoOperation, null);
		// The packager's error result is returned unchanged, so it alone decides whether this step
		// succeeds.
		return filePackager.packageInput();
	}

	

}
