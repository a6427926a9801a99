package com.lanronia.repository.ui.oprunner;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.ui.oprunner.internal.RepoOpRunnerImpl;

/**
 * Responsible for running the various Repository operations. This is done by
 * launching them in a job. If the operation is launched asynchronously we need
 * to allow the progress and result of the operation to stream back out to the
 * UI.
 */
public interface IRepoOpRunner {

	/**
	 * Created once when the interface loads and shared by every caller. The implementation holds
	 * no state of its own, so whether operations overlap is decided by RepoJobManager, not by this
	 * object.
	 */
	public static final IRepoOpRunner INSTANCE = new RepoOpRunnerImpl();

	/**
	 * This executes the given operation in a job (RepoJob). The way in which
	 * the job runs is defined by the sync flag. For example, operations that
	 * change the state of the repo tree elements (i.e. adding objects,
	 * versioning objects, etc we do not want to allow more than one of these
	 * take place at a time since doing so will cause inconsistencies in the
	 * rendering of the tree data. Whereas operations that only require remote
	 * calls do not have any such requirements and can be process asynchronously
	 * 
	 * @param operation
	 *            - the operation to run
	 * @param sync
	 *            - true to run the job synchronously, false to run it
	 *            asynchronously
	 */
	public void execute(IRepoOperation operation, boolean sync);

}
