package com.lanronia.repository.core.operation;

import com.lanronia.repository.core.operation.engine.INativeOpCoreHandler;
import com.lanronia.repository.core.operation.engine.INativeOpInputHandler;
import com.lanronia.repository.core.operation.engine.INativeOpResultsHandler;

/**
 * INativeOpProcessor (Interface Native Operation Processor)
 * <p/>
 * Supplies the input handler, the core handler and the results handler of a repository provider.
 */
public interface INativeOpProcessor {
  /**
   * Sets up the handlers returned by the three getters below.
   */
  public void configureOpHandlers();
  public INativeOpInputHandler getOpInputHandler();
  public INativeOpCoreHandler getOpCoreHandler();
  public INativeOpResultsHandler getOpResultsHandler();
  /**
   * Counterpart to configureOpHandlers, called when the processor is no longer needed.
   */
  public void releaseResources();
}
