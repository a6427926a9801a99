package com.lanronia.repository.core.utilities;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;

/**
 * <p/>
 * This class provides a mechanism to perform UI related operations to run on the GUI thread and not on the current
 * thread, which in general is not the GUI thread.
 *
 */
public class GuiThreadRunner {

    private GuiThreadRunner() {
    }

    /**
     * @param runnable a runnable to run on the UI thread.
     */
    public static void asyncExec(Runnable runnable) {
        Display display = getDisplay();

        // Without a workbench display the runnable runs inline on the calling thread, so asyncExec
        // then blocks until it finishes.
        if (display != null) {
            display.asyncExec(runnable);
        }
        else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * @param runnable the runnable to scheduler on the UI thread.
     */
    public static void syncExec(Runnable runnable) {
        Display display = getDisplay();

        if (display != null) {
            display.syncExec(runnable);
        }
        else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Run the event loop, or flush the UI events for the UI thread.
     */
    public static void flushEventQueue() {
        // Runs on the UI thread and dispatches until no events are pending; it does not wait for
        // new ones. Without a display it does nothing.
        syncExec(new Runnable() {

            @Override
            public void run() {
                Display display = getDisplay();
                if (display != null) {
                    while (display.readAndDispatch()) {
                        ;
                    }
                }
            }
        });
    }

    /**
     * @return the current GUI Display Instance.
     */
    public static Display getDisplay() {
    	// Null before the workbench exists, which sends callers down the inline path.
    	if (Workbench.getInstance() != null) {
			return Workbench.getInstance().getDisplay();
		} else {
			return null;
		}
    }
 }
