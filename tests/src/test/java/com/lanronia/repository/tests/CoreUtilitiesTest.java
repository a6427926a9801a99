/*
 * Two checks of core utilities that run without the repository. The first points
 * osgi.splashLocation at a folder that does not exist, expects getPersonalArea to return "", and
 * restores the property afterwards. The second creates and stops a WaitCursor on a background
 * thread, then drains the display's event queue so that anything it posted runs, and expects
 * nothing thrown and no cursor on the shell.
 */
package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galverio.winfolders.WinFoldersJava;
import com.lanronia.repository.core.utilities.WaitCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * Rules of the core's utilities that the jobs rest on: the special folder lookup behind the
 * client's token file, and the wait cursor shown while an operation runs.
 */
public class CoreUtilitiesTest {

    @Test
    public void thePersonalAreaIsEmptyWhereTheFolderLibraryCannotBeLoaded() {
        // The old value is restored in finally; when it was unset it is cleared instead, because
        // System.setProperty rejects a null value.
        String splash = System.getProperty("osgi.splashLocation");
        System.setProperty("osgi.splashLocation", "/nowhere/plugins/com.lanronia.splash/splash.bmp");
        try {
            assertEquals("", WinFoldersJava.getPersonalArea());
        } finally {
            if (splash == null) {
                System.clearProperty("osgi.splashLocation");
            } else {
                System.setProperty("osgi.splashLocation", splash);
            }
        }
    }

    @Test
    public void aWaitCursorStoppedByAnotherThreadBeforeItShowsLeavesTheShellAsItWas() throws Exception {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        Display display = Display.getCurrent();
        // While the queue drains, the runtime exception handler is swapped so that an exception
        // from a posted runnable is recorded for the assertion instead of being thrown out of
        // readAndDispatch.
        Consumer<RuntimeException> handler = display.getRuntimeExceptionHandler();
        List<RuntimeException> thrown = new ArrayList<RuntimeException>();
        display.setRuntimeExceptionHandler(thrown::add);
        try {
            Thread thread = new Thread(() -> new WaitCursor(shell).stop());
            thread.start();
            // join makes sure both the constructor and stop have finished before the queue is
            // drained.
            thread.join();
            // readAndDispatch returns false once no event is waiting, so this loop empties the
            // queue.
            while (display.readAndDispatch()) {
            }
        } finally {
            display.setRuntimeExceptionHandler(handler);
        }
        assertEquals(List.of(), thrown);
        assertNull(shell.getCursor());
    }
}
