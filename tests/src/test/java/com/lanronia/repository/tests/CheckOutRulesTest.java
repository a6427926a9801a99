/*
 * Drives check out, check in and undo through the plug-in's action delegates, each test in a fresh
 * workspace added to the repository with models Alpha (diagrams One and Two) and Beta (diagram
 * Three). JobSupport does the work: logIn runs once for the class, and after each test any
 * progress dialog still open is closed and a failed or unused dialog answer fails the test. Each
 * dialog is answered by queuing answer(...) before the action that opens it, because run checks
 * the answers as soon as the action returns. The second user's requests go straight to the server,
 * so the tests see what another client would see.
 */
package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.JobSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.repository.eastudio.actions.CheckInActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckOutActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckOutWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.UndoCheckOutActionDelegate;
import com.lanronia.repository.eastudio.actions.UndoCheckOutWorkspaceActionDelegate;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;

import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules check out, check in and undo rest on: which objects a selection pulls in, the status
 * bits each step leaves, which popup actions are enabled, and locks another user holds.
 */
public class CheckOutRulesTest {

    /**
     * Static because JUnit makes a new instance for each test; the count gives each test's
     * workspace its own name.
     */
    private static int workspaces;

    @BeforeAll
    public static void logIn() throws Throwable {
        // Passing true logs in through the Log In action and its dialog rather than through the
        // operations.
        assertTrue(JobSupport.logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD, true));
    }

    @BeforeEach
    public void makeWorkspace() throws Throwable {
        // The pre-increment makes the first workspace Jobs8Rule1, then Jobs8Rule2, and so on.
        repositoryWorkspace("Jobs8Rule" + ++workspaces);
        // Sets the containing-model prompt to never and the workspace prompt to always; a test
        // that needs other settings calls prefer again before it acts.
        prefer("never", "always");
    }

    @AfterEach
    public void close() throws Throwable {
        // Progress dialogs are closed before the workspace closes, and their text is not checked
        // here.
        closeErrors();
        closeWorkspace();
        // Runs last, so an answer that failed or was never used fails this test instead of
        // carrying over into the next one.
        check();
    }

    @AfterAll
    public static void logOut() throws Throwable {
        // Logs out through the Log Out action; logOut also closes dialogs and resets the workspace
        // folder and the prompts to their defaults.
        JobSupport.logOut(true);
    }

    @Test
    public void aModelIsCheckedOutAndInWithItsDiagrams() throws Throwable {
        // With both prompts set to always, checking out one diagram also pulls in its model and
        // its sibling diagram: Alpha, One and Two share one status, while Beta and Three keep the
        // value every object shows after a check in.
        prefer("always", "always");
        checkOut(diagram("Alpha", "One"));
        assertEquals(List.of(524288, 524288, 524288, 2097152, 2097152), List.of(status(model("Alpha")),
                status(diagram("Alpha", "One")), status(diagram("Alpha", "Two")), status(model("Beta")), status(diagram("Beta", "Three"))));
        // run returns false for a disabled action: Check Out on a diagram already checked out, and
        // Check In and Undo on the untouched Beta.
        assertFalse(run(new CheckOutActionDelegate(), diagram("Alpha", "One")));
        assertFalse(run(new CheckInActionDelegate(), model("Beta")));
        assertFalse(run(new UndoCheckOutActionDelegate(), model("Beta")));
        // Diagram Two is edited and saved so that the check in carries a change, which the
        // server's copy is later seen to hold.
        openDiagram(diagram("Alpha", "Two"));
        visibleText(SWT.H_SCROLL).insert("second");
        new SaveAction().run();
        answer("Repository Check In Object(s)", fill("OK", "in"));
        // Checking in the model takes both of its diagrams with it, so all three objects return to
        // the same status.
        run(new CheckInActionDelegate(), model("Alpha"));

        assertEquals("", closeErrors());
        assertEquals(List.of(2097152, 2097152, 2097152),
                List.of(status(model("Alpha")), status(diagram("Alpha", "One")), status(diagram("Alpha", "Two"))));
        // The second user's get latest finds the typed text in Two's file contents, so the edit
        // reached the server.
        assertTrue(String.valueOf(row(user2GetLatest(), "Diagram", "Two.diagram", "Diagram File Contents")).contains("second"));
        // An empty error list means the check in released the lock on One.
        assertEquals(List.of(), user2CheckOut(diagram("Alpha", "One")).getErrors());
    }

    @Test
    public void aNewModelIsCheckedInWithTheWorkspaceAndItsNewDiagrams() throws Throwable {
        newModel("Gamma");
        newDiagram(model("Gamma"), "Five");
        // Creating the model checks out the workspace, while the new model and diagram get a
        // status of their own.
        assertEquals(List.of(524288, 131072, 131072), List.of(status(workspace()), status(model("Gamma")), status(diagram("Gamma", "Five"))));
        // Undo Check Out is disabled on a model that exists only locally.
        assertFalse(run(new UndoCheckOutActionDelegate(), model("Gamma")));
        new SaveAction().run();
        answer("Repository Check In Object(s)", fill("OK", "in"));
        // Checking in only the new diagram carries the workspace and the new model along, as the
        // next assertions show.
        run(new CheckInActionDelegate(), diagram("Gamma", "Five"));

        assertEquals("", closeErrors());
        assertEquals(List.of(2097152, 2097152, 2097152), List.of(status(workspace()), status(model("Gamma")), status(diagram("Gamma", "Five"))));
        ERRepoFile server = user2GetLatest();
        // Rows with ids for both the new model and the new diagram show that they were added on
        // the server.
        assertNotNull(row(server, "Project", "Gamma", "Project Id"));
        assertNotNull(row(server, "Diagram", "Five.diagram", "Diagram Id"));
    }

    @Test
    public void undoCheckOutOfTheWorkspaceBringsBackDeletedDiagrams() throws Throwable {
        answer("Repository Check Out Workspace", fill("OK", "all"));
        run(new CheckOutWorkspaceActionDelegate());
        // The GUID is kept before the delete, because diagram() skips deleted diagrams and would
        // return null afterwards.
        String two = guid(diagram("Alpha", "Two"));
        delete(diagram("Alpha", "Two"));
        new SaveAction().run();
        // status accepts a GUID string, so the deleted diagram's status can still be read.
        assertEquals(262144, status(two));
        answer("Repository Undo Check Out Workspace", fill("OK", "undo"));
        run(new UndoCheckOutWorkspaceActionDelegate());

        assertEquals("", closeErrors());
        // After the undo the diagram is no longer marked deleted, so diagram() finds it again.
        assertNotNull(diagram("Alpha", "Two"));
        for (Object object : List.of(workspace(), model("Alpha"), diagram("Alpha", "Two"), diagram("Beta", "Three"))) {
            assertEquals(2097152, status(object));
        }
        // The second user can check Two out, so the undo released the workspace's locks.
        assertEquals(List.of(), user2CheckOut(diagram("Alpha", "Two")).getErrors());
    }

    @Test
    public void objectsAnotherUserHoldsAreRefused() throws Throwable {
        // The second user takes Beta first, so this client's check out is refused with a message
        // naming that user, and Beta stays at the checked-in status.
        assertEquals(List.of(), user2CheckOut(model("Beta")).getErrors());
        checkOut(model("Beta"));
        assertTrue(closeErrors().contains("Beta is checked out by " + USER2 + ". "));
        assertEquals(2097152, status(model("Beta")));

        // With the workspace held by the second user, New Model reports the lock and the workspace
        // keeps its two models.
        assertEquals(List.of(), user2CheckOut(workspace()).getErrors());
        select(workspace());
        new NewModelActionDelegate(modelView()).run();
        assertTrue(closeErrors().contains(" is checked out by " + USER2 + ". "));
        assertEquals(2, workspace().getProjects().size());
    }
}
