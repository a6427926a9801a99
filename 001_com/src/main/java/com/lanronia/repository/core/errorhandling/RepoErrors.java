/*
 * Holds shared error constants and helpers to test an error for success and to create new errors.
 * The constants are single static instances, so any change made to one through its setters is seen
 * by every holder of it.
 */
package com.lanronia.repository.core.errorhandling;

import com.lanronia.repository.core.errorhandling.internal.RepoErrorImpl;

public class RepoErrors {
    
  
  /**
   * The NONE level is what isSuccess treats as plain success.
   */
  public static IRepoError SUCCESS = new RepoErrorImpl(RepoErrorLevel.NONE, "Success!");
  
  public static IRepoError HIGH = new RepoErrorImpl(RepoErrorLevel.HIGH, "Unknown High Error."); 
  public static IRepoError MEDIUM = new RepoErrorImpl(RepoErrorLevel.MEDIUM, "Unknown Medium Error."); 
  public static IRepoError LOW = new RepoErrorImpl(RepoErrorLevel.LOW, "Unknown Low Error."); 
  public static IRepoError WARNING = new RepoErrorImpl(RepoErrorLevel.WARNING, "Unknown Warning.");
  public static IRepoError INFORMATIONAL = new RepoErrorImpl(RepoErrorLevel.INFORMATIONAL, "Unknown Information.");
  public static IRepoError PACKAGEINPUT = new RepoErrorImpl(RepoErrorLevel.HIGH, "Got past package input phase.");
  public static IRepoError EXECUTE = new RepoErrorImpl(RepoErrorLevel.HIGH, "Got past execution phase. (SRTF, Socket communication)");
  
  /**
   * Treats INFORMATIONAL as success as well as NONE, so an INFORMATIONAL error counts as success
   * while a WARNING does not; a null argument throws NullPointerException.
   */
  public static boolean isSuccess(final IRepoError repoError) {
    return repoError.getErrorLevel() == RepoErrorLevel.NONE ||
           repoError.getErrorLevel() == RepoErrorLevel.INFORMATIONAL;
  }
  
  /**
   * Returns a new instance on each call, unlike the shared constants above.
   */
  public static IRepoError createError(final RepoErrorLevel errorLevel, final String description) {
    return new RepoErrorImpl(errorLevel, description);
  }
  
}
