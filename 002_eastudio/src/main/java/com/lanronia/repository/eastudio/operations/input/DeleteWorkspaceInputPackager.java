/*
 * Passes the GUID of the workspace to delete to the operation as its "ObjectGUID" info entry and
 * adds no input objects.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Prepares input for delete workspace.
 */

public class DeleteWorkspaceInputPackager extends AbstractInputPackager {

	/** The log. */
protected static final Log log = LogFactory.getLog(DeleteWorkspaceInputPackager.class);


	/**
	 * Set once by the constructor. A null value is kept as is.
	 */
	private String objectGUID = null;

	/**
	 * Constructor.
	 * 
	 */
	public DeleteWorkspaceInputPackager(String objectGUID) {
		this.objectGUID = objectGUID;
	}

	@Override
	public IRepoError packageInput(IRepoOperation repoOperation) {

		// The GUID is stored without any check, so a null or empty value reaches the operation
		// unchanged.
		repoOperation.setOperationInfo("ObjectGUID", this.objectGUID);

		// Always returns SUCCESS, since nothing in this step can fail.
		return RepoErrors.SUCCESS;
	}

}
