/*
 * Packager whose packageInput leaves the operation untouched and reports SUCCESS on every call, so
 * no input is supplied.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;

public class QueryMappingsTreeInputPackager extends AbstractInputPackager {

    public IRepoError packageInput(IRepoOperation operation) {
        return RepoErrors.SUCCESS;
    }
}
