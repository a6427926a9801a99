/*
 * Ranks error severity from HIGH down to NONE and maps each level onto a commons-logging Log
 * method.
 */
package com.lanronia.repository.core.errorhandling;

import org.apache.commons.logging.Log;

public enum RepoErrorLevel {
  
  /**
   * Declaration order sets the ordinals, so compareTo ranks HIGH lowest and NONE highest.
   */
  HIGH,
  MEDIUM,
  LOW,
  WARNING,
  INFORMATIONAL,
  NONE;
  
  /**
   * HIGH logs as fatal, MEDIUM and LOW both as error, WARNING as warn, and INFORMATIONAL and NONE
   * as info; the default branch is reached only if a constant is added without its own case.
   */
  public void logError( final Log log, final String msg){
     switch ( this ) {
        case HIGH: log.fatal( msg ); 
          break;
        case MEDIUM: log.error( msg ); 
          break;
        case LOW: log.error ( msg ); 
          break;
        case WARNING: log.warn ( msg ); 
          break;
        case INFORMATIONAL: log.info ( msg ); 
          break;
        case NONE: log.info ( msg ); 
          break;
        default: log.error( msg );
          break;
       }
    }

}
