/*
 * Operation fixed to the CHECK_IN_MAPPINGS type; all other behaviour is inherited.
 */
package com.lanronia.repository.core.operation;

public class CheckInMappingsOperation extends AbstractRepoOperation {
  public CheckInMappingsOperation() {
    super();
    super.setOperationType( OperationType.CHECK_IN_MAPPINGS );
  }
}
