/*
 * Handles the outcome of an operation, with separate success and failure callbacks that each
 * return an error.
 */
package com.lanronia.repository.core.operation;

import com.lanronia.repository.core.errorhandling.IRepoError;

public interface IResultsProcessor {
  
  public IRepoError processSuccess(final IRepoOperation operation);
  public IRepoError processFailure(final IRepoOperation operation);

}
