/*
 * Checks in the running workbench that the repository service has its status and security managers
 * and is enabled. It also checks that the menu bar has a Repository menu and that the log-in
 * action can be looked up. It then waits up to twenty seconds for the status line to show its two
 * logged-out texts.
 */
package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.repository.core.service.IRepoService;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The running program starts with the plug-in active.
 */
public class StartJobTest {

    @Test
    public void thePlugInIsActiveAtStart() {
        assertNotNull(IRepoService.INSTANCE.getRepoStatusManager());
        assertNotNull(IRepoService.INSTANCE.getSecurityManager());
        assertTrue(IRepoService.INSTANCE.isRepositoryEnabled());
        boolean menu = false;
        for (MenuItem item : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems()) {
            // Menu texts keep the ampersand that marks the mnemonic.
            menu |= item.getText().equals("&Repository");
        }
        assertTrue(menu);
        JobSupport.action("com.lanronia.repository.eastudio.logIn");
        // The status line is filled by the plug-in's early start-up, which may still be on its way.
        long until = System.currentTimeMillis() + 20000;
        // Stops once two status texts are present or the deadline passes; the assertion after the
        // loop then fails if the texts never came.
        while (JobSupport.statusLine().size() < 2 && System.currentTimeMillis() < until) {
            if (!Display.getCurrent().readAndDispatch()) {
                // The timer wakes sleep after 50 ms, so the deadline is checked again even when no
                // event arrives.
                Display.getCurrent().timerExec(50, () -> {
                });
                Display.getCurrent().sleep();
            }
        }
        assertEquals(List.of("Logged In As: None", "Repository Server: None"), JobSupport.statusLine());
    }
}
