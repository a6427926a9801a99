/*
 * Prepares the input of an operation and returns an error describing the outcome.
 */
package com.lanronia.repository.core.operation;

import com.lanronia.repository.core.errorhandling.IRepoError;

public interface IInputPackager{
  public IRepoError packageInput(final IRepoOperation operation);

}
