/*
 * Declares a repository error: a severity level, a changeable description, an optional underlying
 * throwable, and an ordering against other errors.
 */
package com.lanronia.repository.core.errorhandling;

public interface IRepoError extends Comparable<IRepoError> {
  
  public RepoErrorLevel getErrorLevel();
  public String getErrorDescription();
  
  public void setErrorDescription(final String description);
  public void setOriginalException(final Throwable t);
  public Throwable getOriginalException();

}
