/*
 * Base for repository operations. It holds the operation type, the input and result lists, a
 * transaction GUID generated on first request, a string info map, a title and a success flag.
 * execute hands the whole object to the shared operation engine. The packageInput, processSuccess
 * and processFailure hooks delegate to the packager or results processor plugged in through the
 * setters, and fall back to the shared SUCCESS error when none is set. Subclasses only fix the
 * operation type in their constructors.
 */
package com.lanronia.repository.core.operation;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.engine.IOperationEngine;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.utilities.GUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRepoOperation implements IRepoOperation {

		
	/**
	 * Stays UNDEFINED unless a subclass constructor calls setOperationType.
	 */
	private OperationType operationType = OperationType.UNDEFINED;
	private List<IRepoObject> inputObjects = null;
	private List<IRepoObject> resultObjects = null;
	private String transactionGUID = null;
	private IResultsProcessor resultsProcessor = null;
	private IInputPackager inputPackager = null;
	private Map<String, String> operationInfoMap = null;
	private String title;
	
	/**
	 * Starts true, and only setIsSuccess changes it.
	 */
	private boolean isSuccess = true;

	public AbstractRepoOperation() {}

	@Override
	public IRepoError execute() {
		// Passes this operation to the engine singleton and returns whatever error the engine
		// reports.
		return IOperationEngine.INSTANCE.execute( this );
	}

	@Override
	public OperationType getOperation() {
		return operationType;
	}

	@Override
	public List<IRepoObject> getResults() {
		// Returns the live list, not a copy, so changes a caller makes to it show up in the
		// operation.
		return getResultList();
	}

	@Override
	public void addResult(final IRepoObject resultObject) {
		getResultList().add( resultObject );
	}
	
	@Override
	public void addInput(final IRepoObject inputObject) {
		getInputList().add( inputObject );
	}

	private List<IRepoObject> getResultList() {
		if ( resultObjects == null ) {
			resultObjects = new ArrayList<IRepoObject>();
		}
		return resultObjects;
	}
	
	private List<IRepoObject> getInputList() {
		if ( inputObjects == null ) {
			inputObjects = new ArrayList<IRepoObject>();
		}
		return inputObjects;
	}

	@Override
	public String getTransactionGUID() {
		// Generated on the first call and then reused, so every later call on this operation
		// returns the same GUID.
		if(transactionGUID == null) {
			//lazy load
			transactionGUID = GUIDGenerator.generateGUID();
		}
		
		return transactionGUID;
	}

	@Override
	public List<IRepoObject> getInput() {
	  return getInputList();
	}

	@Override
	public void setInput(final List<IRepoObject> inputObjects) {
	  // Appends to the current input instead of replacing it: addInput(B) followed by
	  // setInput([A]) leaves [B, A]. A null list makes addAll throw NullPointerException.
	  getInputList().addAll(inputObjects);
	}

  protected void setOperationType( final OperationType operationType ) {
    this.operationType = operationType;
  }

  @Override
  public void setResultsProcesser( final IResultsProcessor resultsProcessor ) {
    this.resultsProcessor = resultsProcessor;
  }

  
  @Override
  public IRepoError processSuccess() {
    if(resultsProcessor != null){
      return resultsProcessor.processSuccess( this );
    } else{
      return RepoErrors.SUCCESS;
    }
  }
  
  @Override
  public IRepoError processFailure() {
    if(resultsProcessor != null){
      return resultsProcessor.processFailure( this );
    } else {
      // With no results processor set, a failure still reports SUCCESS.
      return RepoErrors.SUCCESS;
    }
  }
  
  @Override
  public void setInputPackager( final IInputPackager inputPackager ) {
    this.inputPackager = inputPackager;
  }
  
  @Override
  public IRepoError packageInput(){
    // With no packager set, packaging is skipped and SUCCESS is returned.
    if(inputPackager != null) {
      return inputPackager.packageInput( this );
    } else {
      return RepoErrors.SUCCESS;
    }
  }
  
  protected Map<String,String> getOperationInfoMap() {
    if(operationInfoMap == null) {
      operationInfoMap = new HashMap<String,String>();
    }
    return operationInfoMap;
  }
  
  @Override
  public void setOperationInfo(final String infoName, final String infoData){
    // Putting an existing infoName again overwrites its earlier value; getOperationInfo returns
    // null for a name that was never set.
    getOperationInfoMap().put( infoName, infoData );
  }
  
  @Override
  public String getOperationInfo(final String infoName) {
    return getOperationInfoMap().get( infoName );
  }

  @Override
  public void setTitle( final String title ) {
    this.title = title;
  }

  @Override
  public String getTitle() {
    return title;
  }
  

  @Override
  public void setIsSuccess(final boolean isSuccess) {
    this.isSuccess = isSuccess;
  }

  @Override
  public boolean getIsSuccess() {
    return isSuccess;
  }

  protected IInputPackager getInputPackager() {
    return inputPackager;
  }

  @Override
  public void cleanUp() {
    // Delegates to the engine singleton without passing this operation.
    IOperationEngine.INSTANCE.cleanUp();
    
  }
}
