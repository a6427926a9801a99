package com.lanronia.repository.core.errorhandling;

import com.lanronia.repository.core.errorhandling.internal.RepoErrorImpl;

/** 
 * Generic RepoException that wraps an IRepoError. 
 * This is to be used to wrap an IRepoError that would be thrown as an exception.
 */
public class RepoException extends Throwable {
  /**
   * Serial version for this Throwable subclass.
   */
  static final long serialVersionUID = 203;

  private IRepoError repoError;

  /**
   * Overwrites the description on the passed error object itself rather than on a copy.
   */
  public RepoException( final IRepoError repoError, final String description){
    super();
  
    this.repoError = repoError;
    repoError.setErrorDescription( description );
  }
  
  public RepoException( final RepoErrorLevel repoErrorLevel, final String description) {
    super();
    this.repoError = new RepoErrorImpl( repoErrorLevel, description );
  }
  
  /**
   * Keeps the cause on the wrapped error, not through Throwable's own cause.
   */
  public RepoException( final RepoErrorLevel repoErrorLevel, final String description, final Throwable t) {
    this(repoErrorLevel, description);
    repoError.setOriginalException( t );
  }
  
  
  public IRepoError getRepoError(){
    return repoError;
  }
  
  /**
   * Gives "LEVEL: description", for example "HIGH: Disk full".
   */
  @Override
  public String toString(){
    return repoError.getErrorLevel().toString() + ": " + repoError.getErrorDescription();
  }
}
