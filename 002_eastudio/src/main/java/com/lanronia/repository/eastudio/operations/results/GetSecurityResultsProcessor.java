/*
 * Handles the reply to a security request. It does nothing with either outcome, and both
 * processFailure and processSuccess return null instead of an error object.
 */
package com.lanronia.repository.eastudio.operations.results;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;

public class GetSecurityResultsProcessor extends AbstractResultsProcessor
{

    public IRepoError processFailure(IRepoOperation operation)
    {
        return null;
    }

    public IRepoError processSuccess(IRepoOperation operation)
    {
        return null;
    }
    
}
