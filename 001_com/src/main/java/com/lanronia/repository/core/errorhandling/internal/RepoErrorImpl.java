/*
 * Stores a level, a description and an optional original throwable for an error, and orders errors
 * by level alone.
 */
package com.lanronia.repository.core.errorhandling.internal;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;

public class RepoErrorImpl implements IRepoError {
  
  private String errorDescription;
  private RepoErrorLevel errorLevel;
  /**
   * Stays null unless setOriginalException is called.
   */
  private Throwable originalException = null; 
  
  public RepoErrorImpl(final RepoErrorLevel errorLevel, final String errorDescription) {
    this.errorLevel = errorLevel;
    this.errorDescription = errorDescription;
  }

  @Override
  public String getErrorDescription() {
    return errorDescription;
  }

  @Override
  public RepoErrorLevel getErrorLevel() {
    return errorLevel;
  }

  @Override
  public void setErrorDescription( final String description ) {
    errorDescription = description;
  }

  @Override
  public void setOriginalException( final Throwable t ) {
    originalException = t;
  }

  @Override
  public Throwable getOriginalException() {
    return originalException;
  }

  @Override
  public int compareTo( final IRepoError object ) {
    return (getErrorLevel().compareTo( object.getErrorLevel() ));
  }

}
