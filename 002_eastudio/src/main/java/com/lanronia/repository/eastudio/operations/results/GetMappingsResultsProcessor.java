/*
 * Handles the reply to a request for mappings. Both failure and success are reported as success,
 * and no state is changed in either case.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;

public class GetMappingsResultsProcessor extends AbstractResultsProcessor
{
    public IRepoError processFailure(IRepoOperation operation)
    {
        return RepoErrors.SUCCESS;
    }

    public IRepoError processSuccess(IRepoOperation operation)
    {
        return RepoErrors.SUCCESS;
    }
    
}
