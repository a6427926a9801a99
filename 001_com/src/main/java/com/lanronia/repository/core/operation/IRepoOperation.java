package com.lanronia.repository.core.operation;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.List;

/**
 * A Repository Operation (RepoOperation)
 * <p/>
 * Input objects are packaged by an {@link IInputPackager}, the operation is executed with a
 * transaction GUID, and the outcome is handled by an {@link IResultsProcessor}.
 */
public interface IRepoOperation {
  /**
   * Returns an IRepoError rather than throwing; use RepoErrors.isSuccess to test it.
   */
  public IRepoError execute();
  public OperationType getOperation();
  public void addResult(final IRepoObject resultObject);
  /**
   * In AbstractRepoOperation this adds the given objects to any inputs already present.
   */
  public void setInput(final List<IRepoObject> inputObjects);
  public void addInput(final IRepoObject inputObject);
  public List<IRepoObject> getInput();
  public List<IRepoObject> getResults();
  /**
   * Stable for the life of the operation once generated.
   */
  public String getTransactionGUID();
  public void setResultsProcesser(final IResultsProcessor resultProcessor);
  /**
   * Chosen by whoever runs the operation, according to whether it succeeded.
   */
  public IRepoError processSuccess();
  public IRepoError processFailure();
  public IRepoError packageInput();
  public void setInputPackager(final IInputPackager inputPackager);
  /**
   * Free-form name and value pairs attached to the operation.
   */
  public void setOperationInfo(final String infoName, final String infoData);
  public String getOperationInfo(final String infoName);
  public String getTitle();
  public void setTitle(final String title);
  public void setIsSuccess(boolean isSuccess);
  public boolean getIsSuccess();
  public void cleanUp();
}
