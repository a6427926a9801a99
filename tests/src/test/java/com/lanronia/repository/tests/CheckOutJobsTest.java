package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.CheckOutJobsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.repository.eastudio.actions.CheckInWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckOutActionDelegate;
import com.lanronia.repository.eastudio.actions.CheckOutWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.UndoCheckOutActionDelegate;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.ui.RepositoryUIPlugin;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;
import com.lanronia.ui.infrastructure.actions.NewDiagramAction;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.model.DeleteTreeElementAction;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Check out, check in and undo check out as a user runs them from the Repository menu and the
 * model tree's popup menu, read-only enforcement and the repository status file, in a repository
 * workspace of two models and three diagrams.
 */
public class CheckOutJobsTest {

    private static int workspaces;

    @BeforeAll
    public static void logIn() throws Exception {
        useTempWorkspaceDirectory();
        CheckOutJobsSupport.logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD);
    }

    @BeforeEach
    public void makeWorkspace() throws Exception {
        repositoryWorkspace("Jobs8Job" + ++workspaces);
    }

    @AfterEach
    public void closeIt() {
        closeErrors();
        closeWorkspace();
        RepositoryUIPlugin.getDefault().getPreferenceStore().setToDefault("RememberPromptModelCheckOut");
    }

    @AfterAll
    public static void logOut() {
        CheckOutJobsSupport.logOut();
    }

    @Test
    public void checkOutADiagramWithItsModel() throws Exception {
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue("RememberPromptModelCheckOut", "prompt");
        assertEquals(AbstractRepoDecorator.LOCKED, overlay(diagram("Alpha", "One")));
        answer("Check Out Model", shell -> press(shell, "Yes"));
        answer("Repository Check Out Object(s)", fill("OK", "out"));
        runPopup(new CheckOutActionDelegate(), node(diagram("Alpha", "One")));

        assertEquals("", closeErrors());
        assertEquals(524288, status(model("Alpha")));
        assertEquals(524288, status(diagram("Alpha", "One")));
        assertEquals(524288, status(diagram("Alpha", "Two")));
        assertEquals(2097152, status(model("Beta")));
        assertEquals(AbstractRepoDecorator.UNLOCKED, overlay(diagram("Alpha", "One")));
        assertEquals(List.of("Alpha is checked out by Admin. "), user2CheckOut(model("Alpha")).getErrors());
    }

    @Test
    public void checkInTheWorkspace() throws Exception {
        answer("Repository Check Out Workspace", fill("OK", "all"));
        run(new CheckOutWorkspaceActionDelegate());
        openDiagram(diagram("Alpha", "One"));
        editorText().insert("changed");
        newDiagram(model("Beta"), "Four");
        select(diagram("Alpha", "Two"));
        answer("Delete", shell -> press(shell, "OK"));
        new DeleteTreeElementAction(modelView()).run();
        newModel("Gamma");
        save();
        answer("Repository Check In Workspace", fill("OK", "in"));
        run(new CheckInWorkspaceActionDelegate());

        assertEquals("", closeErrors());
        ERRepoFile server = user2GetLatest(guid(workspace()));
        assertTrue(String.valueOf(row(server, "Diagram", "One.diagram", "Diagram File Contents")).contains("changed"));
        assertTrue(row(server, "Diagram", "Four.diagram", "Diagram Id") != null);
        assertNull(row(server, "Diagram", "Two.diagram", "Diagram Id"));
        assertTrue(row(server, "Project", "Gamma", "Project Id") != null);
        for (Object object : List.of(workspace(), model("Alpha"), model("Gamma"), diagram("Beta", "Four"), diagram("Alpha", "One"))) {
            assertEquals(2097152, status(object));
        }
        assertEquals(AbstractRepoDecorator.LOCKED, overlay(model("Gamma")));
        assertEquals(List.of(), user2CheckOut(model("Alpha")).getErrors());
    }

    @Test
    public void undoCheckOutRestoresTheServersVersion() throws Exception {
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue("RememberPromptModelCheckOut", "never");
        answer("Repository Check Out Object(s)", fill("OK", "out"));
        runPopup(new CheckOutActionDelegate(), node(diagram("Beta", "Three")));
        openDiagram(diagram("Beta", "Three"));
        editorText().insert("local");
        save();
        assertEquals("local", diagram("Beta", "Three").getText());
        answer("Repository Undo Check Out Object(s)", fill("OK", "undo"));
        runPopup(new UndoCheckOutActionDelegate(), node(diagram("Beta", "Three")));

        assertEquals("", closeErrors());
        assertEquals("", diagram("Beta", "Three").getText());
        assertFalse(Files.readString(new File(diagram("Beta", "Three").getLocation()).toPath()).contains("local"));
        assertEquals(2097152, status(diagram("Beta", "Three")));
        assertEquals(List.of(), user2CheckOut(diagram("Beta", "Three")).getErrors());
    }

    @Test
    public void changesOfObjectsNotCheckedOutAreRefused() throws Exception {
        openDiagram(diagram("Alpha", "One"));
        editorText().insert("refused");
        assertEquals("", editorText().getText());

        PropertiesAction properties = new PropertiesAction();
        properties.setActivePart(modelView().getSite());
        properties.run(model("Alpha"));
        org.eclipse.swt.widgets.Text note = visibleText(SWT.WRAP);
        note.insert("refused");
        assertEquals("", note.getText());

        select(model("Beta"));
        answer("Read-Only", shell -> press(shell, "OK"));
        new NewDiagramAction(modelView()).run();
        select(diagram("Beta", "Three"));
        answer("Read-Only", shell -> press(shell, "OK"));
        new DeleteTreeElementAction(modelView()).run();
        assertEquals(1, model("Beta").getChildren().size());

        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue("RememberPromptModelCheckOut", "prompt");
        select(workspace());
        answer("Check Out Workspace", shell -> press(shell, "No"));
        new NewModelActionDelegate(modelView()).run();
        assertEquals(2, workspace().getProjects().size());
        answer("Check Out Workspace", shell -> press(shell, "Yes"));
        answer("New Model", fill("OK", "Gamma"));
        new NewModelActionDelegate(modelView()).run();
        assertEquals(524288, status(workspace()));
        assertEquals(131072, status(model("Gamma")));
    }

    @Test
    public void statusesAreKeptAcrossCloseAndReopen() throws Exception {
        RepositoryUIPlugin.getDefault().getPreferenceStore().setValue("RememberPromptModelCheckOut", "never");
        answer("Repository Check Out Object(s)", fill("OK", "out"));
        runPopup(new CheckOutActionDelegate(), node(model("Alpha")));
        newDiagram(model("Alpha"), "Four");
        String two = guid(diagram("Alpha", "Two"));
        select(diagram("Alpha", "Two"));
        answer("Delete", shell -> press(shell, "OK"));
        new DeleteTreeElementAction(modelView()).run();
        save();
        String file = workspace().getLocation();
        closeWorkspace();
        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(file));

        assertEquals(524288, status(model("Alpha")));
        assertEquals(131072, status(diagram("Alpha", "Four")));
        assertEquals(262144, IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(two).getModStatus());
        assertEquals(2097152, status(model("Beta")));

        closeWorkspace();
        CheckOutJobsSupport.logOut();
        makeUser2();
        CheckOutJobsSupport.logIn(USER2, USER2_PASSWORD);
        answer("Get Workspace Error", shell -> press(shell, "OK"));
        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(file));
        assertFalse(ProductHelper.hasCurrentWorkspace());
        CheckOutJobsSupport.logOut();
        CheckOutJobsSupport.logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD);
    }
}
