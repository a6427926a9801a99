/*
 * Shows the system wait cursor on a shell until stop() is called. It targets either a given
 * control's shell or the active workbench window's shell. start and stop each choose how to reach
 * the widget. Off the UI thread they post the work with asyncExec; on it they act directly, except
 * that the workbench-shell case always posts. finalize calls stop in case the caller never did.
 */
package com.lanronia.repository.core.utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class WaitCursor {

	/**
	 * A display-owned system cursor, so it is not disposed here.
	 */
	Cursor m_BusyCursor;
	Control m_Control = null;
	Shell m_shell = null;

	public WaitCursor(Control control) {
		m_Control = control;
		start();
	}

	/**
	 * Sets the wait cursor on the shell of the active workbench window.
	 */
	public WaitCursor() {
		if (Workbench.getInstance() != null) {
			IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (activeWindow != null) {
				m_shell = activeWindow.getShell();
			}
		}
		start();
	}

	protected void start() {
		// A null or disposed control drops to the shell path, where m_shell is set only by the
		// no-argument constructor.
		if ((m_Control == null) || (m_Control.isDisposed())) {
			if (m_shell != null) {
				m_shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (m_shell != null) {
							m_BusyCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT);
							m_shell.setCursor(m_BusyCursor);
						}
					}
				});
			}
		} else {

			// Display.getCurrent returns null on a thread that is not a UI thread, so widgets
			// cannot be touched directly here.
			if (Display.getCurrent() == null) {// thread is running outside UI
			// thread
			// Copied so the queued runnable still sees the control after stop() clears it.
			final Control control = m_Control;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					Shell shell = control.getShell();
					if (shell != null) {
						m_BusyCursor = control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
						shell.setCursor(m_BusyCursor);
					}
				}
			});
		} else {
			Shell shell = m_Control.getShell();
			if (shell != null) {
				m_BusyCursor = m_Control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
				shell.setCursor(m_BusyCursor);
			}
		}
	}
}

/**
 * Clears the cursor that start set, through the same branch choice start used.
 */
public void stop() {
	if ((m_Control == null) || (m_Control.isDisposed())) {
		if (m_shell != null) {
			final Shell shell = m_shell;
			GuiThreadRunner.asyncExec(new Runnable() {
				public void run() {
					if (shell != null && !shell.isDisposed()) {
						shell.setCursor(null);
					}
				}
			});
			// Cleared right away so a second stop does not post another reset.
			m_shell = null;
		}
	} else {

		if (Display.getCurrent() == null) {// thread is running outside UI
			// thread
			final Control control = m_Control;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (!control.isDisposed()) {
						Shell shell = control.getShell();
						if (shell != null) {
							shell.setCursor(null);
						}
					}
				}
			});
		} else {
			Shell shell = m_Control.getShell();
			if (shell != null) {
				shell.setCursor(null);
			}
		}

		// After this, a repeated stop takes the null-control path, which does nothing while
		// m_shell is null.
		m_Control = null;
	}
}

/**
 * Runs stop during garbage collection and prints any exception rather than throwing it.
 */
@Override
protected void finalize() {
	try {
		stop();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}
}
