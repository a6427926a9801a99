/*
 * Receives a status text together with a percentage value for progress.
 */
package com.lanronia.repository.core.operation;

public interface IOperationStatusUpdater {

  public void updateStatus(final String status, final int percentage);
}
