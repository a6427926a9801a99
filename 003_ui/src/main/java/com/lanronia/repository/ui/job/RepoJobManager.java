/*
 * Singleton that runs repository jobs and tracks the current synchronous job and its progress
 * dialog. runSyncJob records both, then runs the job's IRunnableWithProgress adapter on the
 * display thread, either with a NullProgressMonitor in silent mode or through the dialog, and
 * clears the state afterwards. runAsyncJob clears the state and schedules the job. The onComplete
 * overloads call notifyAll on the manager only when the finished job or dialog is the current one.
 */
package com.lanronia.repository.ui.job;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.dialogs.RepoProgressMonitorDialog;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RepoJobManager {

	public static final RepoJobManager INSTANCE = new RepoJobManager();
	private RepoProgressMonitorDialog currentProgressDialog;
	private RepoJob currentRunningJob;
        private static final Log log = LogFactory.getLog(RepoJobManager.class);

	private RepoJobManager() {
	}

	private RepoProgressMonitorDialog createNewProgressDialog(final RepoJob job) {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		// With no active workbench window the dialog is created with a null shell.
		Shell shell = win != null ? win.getShell() : null;
		return new RepoProgressMonitorDialog(shell, job);
	}

	public void runSyncJob(final RepoJob job) {
		try {
			currentRunningJob = job;
			currentProgressDialog = createNewProgressDialog(job);
			final IRunnableWithProgress runnable =
					(IRunnableWithProgress) job.getAdapter(
					IRunnableWithProgress.class);
			// syncExec blocks the calling thread until the runnable has finished on the display
			// thread.
			PlatformUI.getWorkbench().getDisplay().syncExec(
					new Runnable() {

						public void run() {
							try {
                                                            if (IRepoService.INSTANCE.getSilentMode()) {
                                                                runnable.run(new NullProgressMonitor());
                                                            } else {
                                                                currentProgressDialog.run(true, true, runnable);
                                                            }
                                                            
							} catch (InterruptedException e) {
								// Both failure kinds are logged rather than rethrown, so the
								// caller gets no signal that the job failed.
								log.fatal(e.getMessage(), e);
							} catch (InvocationTargetException e) {
                                                            log.fatal(e.getMessage(), e);
							} finally {
								reset();
							}
						}
					});
		} finally {
			// The outer reset also clears state if syncExec itself throws before the runnable
			// runs.
			reset();
		}
	}

	private void reset() {
		currentRunningJob = null;
		currentProgressDialog = null;
	}

	public void runAsyncJob(final RepoJob job) {
		// Scheduled jobs are never recorded as current, so getCurrentJob returns null while they
		// run.
		reset();
		job.schedule();
	}

	public RepoJob getCurrentJob() {
		return currentRunningJob;
	}

	public void onComplete(RepoProgressMonitorDialog progressDialog) {
		// Identity comparison: only the dialog created for the current synchronous job wakes
		// waiting threads.
		if (currentProgressDialog == progressDialog) {
			synchronized (this) {
				notifyAll();
			}
		}
	}

	public void onComplete(RepoJob job) {
		if (currentRunningJob == job) {
			synchronized (this) {
				notifyAll();
			}
		}
	}
}
