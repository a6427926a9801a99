/*
 * Runs each test in a new repository workspace. The administrator logs in once per class, a
 * uniquely named workspace is made before every test, and after every test the errors are drained,
 * the workspace is closed and check() runs. Tests drive the product through its action delegates
 * and menu actions. Replies to the dialogs those actions open are registered first with answer().
 * The tests then compare raw integer status values, decorations, and what a second user sees on
 * the server.
 */
package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.JobSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.repository.eastudio.actions.CheckInActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckInWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckOutWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.UndoCheckOutActionDelegate;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.TransformTaskDelegate;
import com.lanronia.ui.infrastructure.actions.NewDiagramAction;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;
import com.lanronia.ui.infrastructure.views.model.DeleteTreeElementAction;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Check out, check in and undo check out as a user runs them from the Repository menu and the
 * model tree's popup menu, read-only enforcement and the repository status file, each in a new
 * repository workspace of two models and three diagrams.
 */
public class CheckOutJobsTest {

    /**
     * Static, so every test instance shares one count and each workspace gets a distinct name.
     */
    private static int workspaces;

    @BeforeAll
    public static void logIn() throws Throwable {
        assertTrue(JobSupport.logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD, true));
    }

    @BeforeEach
    public void makeWorkspace() throws Throwable {
        // Pre-increment makes the first workspace Jobs8Job1, the next Jobs8Job2, and so on.
        repositoryWorkspace("Jobs8Job" + ++workspaces);
    }

    @AfterEach
    public void close() throws Throwable {
        // Drained before the workspace closes, and its return is ignored here; tests that care
        // call closeErrors themselves and expect an empty string.
        closeErrors();
        closeWorkspace();
        check();
    }

    @AfterAll
    public static void logOut() throws Throwable {
        JobSupport.logOut(true);
    }

    @Test
    public void checkOutADiagramWithItsModel() throws Throwable {
        prefer("prompt", "never");
        assertEquals(List.of(AbstractRepoDecorator.LOCKED), decorations(diagram("Alpha", "One")));
        // Registered before checkOut because the check out opens this dialog while it runs.
        answer("Check Out Model", shell -> press(shell, "Yes"));
        checkOut(diagram("Alpha", "One"));

        assertEquals("", closeErrors());
        // Checking out one diagram gives its model and both of the model's diagrams the same
        // value, while Beta keeps 2097152, the value checked-in objects show throughout this
        // class.
        assertEquals(List.of(524288, 524288, 524288, 2097152),
                List.of(status(model("Alpha")), status(diagram("Alpha", "One")), status(diagram("Alpha", "Two")), status(model("Beta"))));
        assertEquals(List.of(AbstractRepoDecorator.UNLOCKED), decorations(diagram("Alpha", "One")));
        // The second user's check out of the same model is refused with a message naming the
        // current holder.
        assertEquals(List.of("Alpha is checked out by Admin. "), user2CheckOut(model("Alpha")).getErrors());
    }

    @Test
    public void checkInTheWorkspace() throws Throwable {
        answer("Repository Check Out Workspace", fill("OK", "all"));
        run(new CheckOutWorkspaceActionDelegate());
        openDiagram(diagram("Alpha", "One"));
        visibleText(SWT.H_SCROLL).insert("changed");
        newDiagram(model("Alpha"), "Four");
        delete(diagram("Alpha", "Two"));
        delete(model("Beta"));
        newModel("Gamma");
        // One save covers the diagram edit, the new diagram, both deletions and the new model
        // before the check in.
        new SaveAction().run();
        answer("Repository Check In Workspace", shell -> {
            // Auto Publish is ticked before OK is pressed, so the check in runs with it selected.
            button(shell, "Auto Publish").setSelection(true);
            fill("OK", "in").answer(shell);
        });
        run(new CheckInWorkspaceActionDelegate());

        assertEquals("", closeErrors());
        // The second user's latest copy is what shows the server side of the check in.
        ERRepoFile server = user2GetLatest();
        assertTrue(String.valueOf(row(server, "Diagram", "One.diagram", "Diagram File Contents")).contains("changed"));
        assertNotNull(row(server, "Diagram", "Four.diagram", "Diagram Id"));
        assertNotNull(row(server, "Project", "Gamma", "Project Id"));
        // Three.diagram lived in Beta, so deleting Beta also removes it from the server; all three
        // lookups give null.
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(row(server, "Diagram", "Two.diagram", "Diagram Id"),
                row(server, "Project", "Beta", "Project Id"), row(server, "Diagram", "Three.diagram", "Diagram Id")));
        // Every touched object, the new ones included, is back at the checked-in value after the
        // check in.
        for (Object object : List.of(workspace(), model("Alpha"), model("Gamma"), diagram("Alpha", "Four"), diagram("Alpha", "One"))) {
            assertEquals(2097152, status(object));
        }
        assertEquals(List.of(AbstractRepoDecorator.LOCKED), decorations(model("Gamma")));
        ERRepoFile checkOut = user2CheckOut(model("Alpha"));
        assertEquals(List.of(), checkOut.getErrors());
        // The second user's check out now succeeds with no errors.
        assertEquals(0x02000000, checkOut.getMiscStatus());
    }

    @Test
    public void undoCheckOutRestoresTheServersVersion() throws Throwable {
        prefer("never", "never");
        // With both preferences "never", no model dialog is answered, and only the diagram changes
        // status while Beta stays checked in.
        checkOut(diagram("Beta", "Three"));
        openDiagram(diagram("Beta", "Three"));
        visibleText(SWT.H_SCROLL).insert("local");
        new SaveAction().run();
        assertEquals(List.of("local", 524288, 2097152), List.of(diagram("Beta", "Three").getText(), status(diagram("Beta", "Three")), status(model("Beta"))));
        answer("Repository Undo Check Out Object(s)", fill("OK", "undo"));
        run(new UndoCheckOutActionDelegate(), diagram("Beta", "Three"));

        assertEquals("", closeErrors());
        assertEquals("", diagram("Beta", "Three").getText());
        // Read from disk as well, so the server's version must have replaced the saved file and
        // not just the in-memory text.
        assertFalse(Files.readString(new File(diagram("Beta", "Three").getLocation()).toPath()).contains("local"));
        assertEquals(2097152, status(diagram("Beta", "Three")));
        // Undo check out frees the diagram for the second user.
        assertEquals(List.of(), user2CheckOut(diagram("Beta", "Three")).getErrors());
    }

    @Test
    public void changesOfObjectsNotCheckedOutAreRefused() throws Throwable {
        openDiagram(diagram("Alpha", "One"));
        visibleText(SWT.H_SCROLL).insert("refused");
        // The insert into a diagram not checked out is dropped and the text stays empty.
        assertEquals("", visibleText(SWT.H_SCROLL).getText());
        PropertiesAction properties = new PropertiesAction();
        properties.setActivePart(modelView().getSite());
        properties.run(model("Alpha"));
        visibleText(SWT.WRAP).insert("refused");
        assertEquals("", visibleText(SWT.WRAP).getText());
        select(model("Beta"));
        answer("Read-Only", shell -> press(shell, "OK"));
        // Adding a diagram to a model not checked out shows the Read-Only message, answered OK
        // above.
        new NewDiagramAction(modelView()).run();
        // Refused before its confirmation is asked.
        select(diagram("Beta", "Three"));
        answer("Read-Only", shell -> press(shell, "OK"));
        new DeleteTreeElementAction(modelView()).run();
        // Beta still has its single diagram after the refused delete.
        assertEquals(1, model("Beta").getChildren().size());

        // With the second preference "prompt", adding a model asks to check out the workspace.
        prefer("never", "prompt");
        select(workspace());
        answer("Check Out Workspace", shell -> press(shell, "No"));
        new NewModelActionDelegate(modelView()).run();
        // Answering No cancels the new model, so the workspace keeps its two models.
        assertEquals(2, workspace().getProjects().size());
        answer("Check Out Workspace", shell -> press(shell, "Yes"));
        newModel("Gamma");
        // The workspace and the new model end up with different status values.
        assertEquals(List.of(524288, 131072), List.of(status(workspace()), status(model("Gamma"))));
        // A transform asked for from the model tree: the model and the workspace decide.
        select(model("Gamma"));
        assertFalse(ProductHelper.isReadOnly(new TransformTaskDelegate()));
    }

    @Test
    public void statusesAreKeptAcrossCloseAndReopen() throws Throwable {
        prefer("never", "never");
        // The diagram's editor is reopened, though a property sheet shows the same diagram.
        openDiagram(diagram("Alpha", "One"));
        IEditorPart editor = page().getActiveEditor();
        PropertiesAction properties = new PropertiesAction();
        properties.setActivePart(modelView().getSite());
        properties.run(diagram("Alpha", "One"));
        checkOut(model("Alpha"));
        // Checking out the model replaced the editor opened before it.
        assertNotSame(editor, page().getEditorReferences()[0].getEditor(false));
        newDiagram(model("Alpha"), "Four");
        // Taken before the delete because the deleted diagram can no longer be found by name, so
        // status(two) below looks it up by this string.
        String two = guid(diagram("Alpha", "Two"));
        delete(diagram("Alpha", "Two"));
        new SaveAction().run();
        String file = workspace().getLocation();
        closeWorkspace();
        // Reopened from its saved location through the command manager, as opening a workspace
        // normally runs.
        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(file));

        // After reopening, the checked-out model, new diagram, deleted diagram and untouched model
        // each keep their own value.
        assertEquals(List.of(524288, 131072, 262144, 2097152),
                List.of(status(model("Alpha")), status(diagram("Alpha", "Four")), status(two), status(model("Beta"))));
        answer("Repository Check In Object(s)", fill("OK", "in"));
        run(new CheckInActionDelegate(), model("Alpha"));
        assertEquals("", closeErrors());
        // Checking in the model publishes the deletion of Two to the server.
        assertNull(row(user2GetLatest(), "Diagram", "Two.diagram", "Diagram Id"));
        JobSupport.logOut(true);
        makeUser2();
        assertTrue(JobSupport.logIn(USER2, USER2_PASSWORD, true));
        // One-element array so the dialog handler can hand the message text back for the assertion
        // below.
        String[] message = new String[1];
        answer("Get Workspace Error", shell -> {
            message[0] = String.join("", labels(shell));
            press(shell, "OK");
        });
        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(file));
        // Another user cannot open the administrator's workspace, so no workspace is current
        // afterwards.
        assertFalse(ProductHelper.hasCurrentWorkspace());
        assertTrue(message[0].startsWith("The selected workspace belongs to Admin on "), message[0]);
        JobSupport.logOut(true);
        // Logs the administrator back in so the after-each and after-all steps run as the same
        // user as the rest of the class.
        assertTrue(JobSupport.logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD, true));
    }
}
