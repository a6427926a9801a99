package com.lanronia.repository.eastudio.operations.results.getlatest;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractResultsProcessor;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.eastudio.modification.hooks.ViewUpdateManager;
import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This results processor handles both clean and dirty Get Latest operations.
 * <P>
 * The work is delegated to a {@link CleanGetLatestProcessor} or a
 * {@link DirtyGetLatestProcessor}, after which the tree and views are refreshed.
 * </P>
 */
public class GetLatestWorkspaceResultsProcessor extends AbstractResultsProcessor {
	protected static final Log log = LogFactory.getLog(GetLatestWorkspaceResultsProcessor.class);	
	
	private boolean cleanGet;
	public final static String PROJECT_FILE = "meta-model";
	
	public GetLatestWorkspaceResultsProcessor(boolean cleanGet){
		this.cleanGet = cleanGet;
	}
	
	/**
	 * Nothing is written on failure, and success is reported.
	 */
	public IRepoError processFailure(IRepoOperation operation) {
		//nothing to do here
		return RepoErrors.SUCCESS;
	}

	public IRepoError processSuccess(IRepoOperation operation) {
		IRepoError error = RepoErrors.SUCCESS;
		AbstractGetLatestProcessor getLatestProcessor;
		// The dirty processor is created without a selection, so it picks objects by their status
		// flags.
		if(cleanGet){
			getLatestProcessor = new CleanGetLatestProcessor();
		}
		else{
			getLatestProcessor = new DirtyGetLatestProcessor();
		}
		
		error = getLatestProcessor.doGet(operation);
		
		//make sure to update the tree, events, etc
		ViewUpdateManager.INSTANCE.refreshTree();
		ViewUpdateManager.INSTANCE.finishUpdates();
		IRepoEventHandler.INSTANCE.firePropertyChange(null);
	
		return error;
	}

	
}
