package com.lanronia.repository.ui.oprunner.internal;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.job.RepoJob;
import com.lanronia.repository.ui.job.RepoJobManager;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Concrete implementation for running RepoOperations
 * 
 */
public class RepoOpRunnerImpl implements IRepoOpRunner {
	
	/**
	 * @see com.lanronia.repository.ui.oprunner.IRepoOpRunner#execute(com.lanronia.repository.core.operation.IRepoOperation, boolean)
	 */
	@Override
	public void execute(final IRepoOperation operation, boolean sync) {

		// turn the repo operation into a job so that results, progress, etc can
		// be reflected in the GUI
		final RepoJob job = createJob(operation);

		// Sync is meant for operations that change the repo tree, so they cannot overlap and leave
		// the tree inconsistent. Async suits operations that only make remote calls.
		if (sync) {
			RepoJobManager.INSTANCE.runSyncJob(job);
		} else {
			RepoJobManager.INSTANCE.runAsyncJob(job);
		}

	} // execute

	/**
	 * Creates a RepoOperationJob for the given operation
	 * 
	 * @param operation
	 *            - the operation to execute
	 * @return - the RepoOperationJob
	 */
	private RepoJob createJob(final IRepoOperation operation) {

		// construct a repo job that can be run
		return new RepoJob(operation
				.getTitle()) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.lanronia.repository.ui.job.RepoJob#execOperation()
			 */
			@Override
			protected IStatus execOperation() {

				// Set true only as the last step of the try block. This lets the finally block
				// tell a thrown exception apart from a normal return, including a return where
				// failure was reported through IRepoError.
				boolean complete = false;

				try {

					// the service is running a repo operation so we need to let them know this for synchronization purposes
					// once the operation is finished we will set this back to false so the service can
					// do any updates to the model it might need to do (because the cache may have been updated in the meantime)
					IRepoService.INSTANCE.setOperationRunning(true);
					
					IRepoError error = operation.packageInput();
					
					// Packaging problems are recorded and mark the operation failed. Whether
					// execute still runs is decided separately by RepoErrors.isSuccess below.
					if (error.getErrorLevel() != RepoErrorLevel.NONE) {
						operation.setIsSuccess(false);
						addRepoError(error);
					}

					// if everything is good with the packaging
					if (RepoErrors.isSuccess(error)) {

						// execute the operation given the inputs
						error = operation.execute();
						// The execute result is recorded whether it succeeded or not.
						addRepoError(error);

						if (RepoErrors.isSuccess(error)) {

							// it succeeded so lets process the results
							error = operation.processSuccess();

						} else {

							operation.setIsSuccess(false);
							error = operation.processFailure();
						}

						// processing the operation resulted in an error so lets
						// record
						// this
						if (error.getErrorLevel() != RepoErrorLevel.NONE) {
							operation.setIsSuccess(false);
							addRepoError(error);
						}
					}

					complete = true;

				} finally {

					// Runs before the failure handling below, so cleanUp happens whether or not an
					// operation step threw.
					operation.cleanUp();

					// catch the case where the repo operation threw an
					// exception. This could have been a repoexception or some
					// other runtime exception. Either way, an operation failed
					if (!complete) {

						// An exception skips the normal error path, so the operation is marked
						// failed, a HIGH error is recorded and processFailure is called here
						// instead. The exception itself still propagates once the finally block ends.
						operation.setIsSuccess(false);
						addRepoError(RepoErrors.HIGH);
						operation.processFailure();
					}

					// output the general error result
					logRepoErrors();
					
					// reset the running state to allow for model updates
					IRepoService.INSTANCE.setOperationRunning(false);
				}

				// Always OK: the outcome is carried by setIsSuccess and the recorded errors, not
				// by the job status.
				return Status.OK_STATUS;
			}
		};
	} // createJob
}
