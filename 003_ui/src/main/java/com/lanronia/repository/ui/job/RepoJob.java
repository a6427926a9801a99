/*
 * Base for repository jobs that run either as scheduled Eclipse jobs through run or synchronously
 * through the IRunnableWithProgress adapter. Both paths first store the monitor they receive and
 * then call runOp, which starts a 100-unit task, runs the subclass's execOperation and reports the
 * full 100 units. Each job is marked user-visible, tagged with a generated GUID property, and
 * tells RepoJobManager when it finishes. Subclasses collect IRepoError entries and can log them,
 * each at its own error level.
 */
package com.lanronia.repository.ui.job;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.utilities.GUIDGenerator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.operation.IRunnableWithProgress;

public abstract class RepoJob extends Job implements IAdaptable {

	private static final QualifiedName
			GUIDKEY = new QualifiedName("JobGUID", "JobGUID");
	/**
	 * Set only once a run begins, so updateStatus is valid only while the job is executing.
	 */
	private IProgressMonitor progressMonitor;
	private static final int TOTAL_PROGRESS_PERCENT = 100;
	private List<IRepoError> repoErrorList = null;
	private static final Log log = LogFactory.getLog(RepoJob.class);

	public RepoJob(String name) {
		super(name);
		init();
	}

	protected void init() {
		// Marks the job as user-initiated, which the Eclipse job framework uses to show its
		// progress to the user.
		setUser(true);
		setJobGUID();
		addJobChangeListener(
				new JobChangeAdapter() {

					@Override
					public void done(IJobChangeEvent event) {
						// When the job finishes, the manager gets the chance to wake any thread
						// waiting on it.
						if (event.getJob() instanceof RepoJob) {
							RepoJobManager.INSTANCE.onComplete(
									(RepoJob) event.getJob());
						}
					}
				});
	}

	protected void setJobGUID() {
		setProperty(GUIDKEY, GUIDGenerator.generateGUID());
	}

	/**
	 * worked adds units to a total of 100, so three calls with 20 advance the bar to 60.
	 */
	public void updateStatus(String subTask, int percentCompleted) {
		progressMonitor.subTask(subTask);
		progressMonitor.worked(percentCompleted);
	}

	public String getJobGUID() {
		return (String) getProperty(GUIDKEY);
	}

	protected IStatus run(IProgressMonitor monitor) {
		progressMonitor = monitor;
		return runOp();
	}

	protected IStatus runOp() {
		startProgress();
		IStatus status = execOperation();
		completeProgress();
		return status;
	}

	private void startProgress() {
		progressMonitor.beginTask(getName(), TOTAL_PROGRESS_PERCENT);
	}

	private void completeProgress() {
		progressMonitor.subTask("Done");
		// Reports the full 100 units regardless of progress already reported, so the bar reaches
		// the end even if execOperation reported none.
		progressMonitor.worked(TOTAL_PROGRESS_PERCENT);
	}

	protected abstract IStatus execOperation();

	public Object getAdapter(Class adapter) {
		if (adapter == IRunnableWithProgress.class) {
			return new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws
						InvocationTargetException, InterruptedException {
					// Switches updateStatus to the monitor of whoever runs the adapter, such as
					// the progress dialog or a NullProgressMonitor.
					progressMonitor = monitor;
					runOp();
				}
			};
		} else {
			return null;
		}
	}

	protected void addRepoError(IRepoError repoError) {
		getRepoErrorList().add(repoError);
	}

	public List<IRepoError> getRepoErrorList() {
		if (repoErrorList == null) {
			repoErrorList = new ArrayList<IRepoError>();
		}
		return repoErrorList;
	}
        
        protected void logRepoErrors(){
            // Each error is logged at its own level, with the job name and a colon placed before
            // its description.
            for (IRepoError repoError : getRepoErrorList()) {
                RepoErrorLevel errorLevel = repoError.getErrorLevel();
                String message = getName() + ": " + repoError.getErrorDescription();
                errorLevel.logError(log, message);
            }
        }
       

}
