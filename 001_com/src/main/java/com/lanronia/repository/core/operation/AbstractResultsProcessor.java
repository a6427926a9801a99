package com.lanronia.repository.core.operation;

/** 
 * An abstract result processor that can be extended to create result processors for {@link IRepoOperation}s.
 */
public abstract class AbstractResultsProcessor implements IResultsProcessor{
}
