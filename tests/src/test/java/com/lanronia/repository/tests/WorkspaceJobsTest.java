/*
 * Runs the add, get, get latest and delete workspace delegates against RepoFixture's server. Each
 * test starts logged in as the admin on the plain port with a fresh workspace directory, and ends
 * logged out. Workspaces are made and added through addedWorkspace, with each dialog answered
 * before the action opens it. Results are checked in the host (open workspace, files, model tree,
 * decorations) and on the server, through requests built with ERRepoFile and sent with ask. Users
 * for the access tests are added the way the Security Center sends them, each with the password
 * "secret".
 */
package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.JobSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.eastudio.actions.AddWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.DeleteWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.GetLatestWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.GetWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.operations.EAModifySecurityOperation;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;
import com.lanronia.repository.ui.dialogs.CommentDialog;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Add, get, get latest and delete workspace as a user runs them, against the server stand-in,
 * with workspaces made in the host; then the rules they rest on.
 */
public class WorkspaceJobsTest {

    /**
     * Each row is a model followed by its diagrams: Sales with Orders and Invoices, Stock with
     * Items, which gives two models and three diagrams.
     */
    private static final String[][] SALES_AND_STOCK = { {"Sales", "Orders", "Invoices"}, {"Stock", "Items"} };

    @BeforeEach
    public void logInAsAdmin() throws Throwable {
        // A fresh directory, so copies left by earlier tests are not found as local copies.
        newWorkspaceDirectory();
        RepoFixture.useServer(false);
        // closeErrors() is called whether or not the log in succeeded, and its text becomes the
        // failure message.
        assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD), closeErrors());
    }

    @AfterEach
    public void logOutAndClose() throws Throwable {
        logOut();
    }

    @Test
    public void addWorkspace() throws Throwable {
        String name = unique("Add");
        // The returned value is the workspace's object GUID on the server, used to ask for its
        // rows.
        String guid = addedWorkspace(name, true, SALES_AND_STOCK);

        Workspace workspace = ProductHelper.getWorkspace();
        assertTrue(EARepoOpUtility.isRepoWorkspace());
        assertTrue(new File(workspace.getBaseDirectory(), "repostatus.rps").isFile());
        // The tree's workspace and diagram nodes are decorated as checked in.
        TreeItem root = modelView().getViewer().getTree().getItem(0);
        assertEquals(List.of(AbstractRepoDecorator.LOCKED), decorations(root.getData()));
        // The first model's first diagram.
        assertEquals(List.of(AbstractRepoDecorator.LOCKED), decorations(root.getItem(0).getItem(0).getData()));

        // The server holds the workspace, its models with their links, and the diagrams, with the
        // files and versions they have here.
        Map<String, String> held = new HashMap<>();
        int links = 0;
        for (ERRepoFile.Row row : serverWorkspace(guid)) {
            // For example, "Workspace Object" becomes "Workspace"; the column names are then built
            // from the kind.
            String kind = row.getType().replace(" Object", "");
            if (kind.equals("Workspace")) {
                assertEquals(name, row.getString("Workspace Name"));
                assertEquals(workspace.getSignatureGUID(), row.getString("Workspace Signature GUID"));
                // The version GUID may differ in case between the server and the host, which is
                // also why both maps below upper-case it.
                assertTrue(workspace.getVersionGUID().equalsIgnoreCase(row.getString("Workspace Version GUID")));
            } else if (kind.equals("Project Link")) {
                links++;
            } else {
                // Keyed through repoGUID so server GUIDs and local XMI ids match. The value joins
                // version and file text, so a difference in either shows in the map comparison.
                held.put(repoGUID(row.getString(kind + " Object GUID")),
                        row.getString(kind + " Version GUID").toUpperCase() + row.getString(kind + " File Contents"));
            }
        }
        Map<String, String> here = new HashMap<>();
        for (ProjectImpl project : ((WorkspaceImpl) workspace).getAllProjects()) {
            // A project's children are taken as diagrams; the cast below relies on that.
            List<IVersionableElement> elements = new ArrayList<>(project.getChildren());
            elements.add(project);
            for (IVersionableElement element : elements) {
                String file = element == project ? project.getLocation() : ((DiagramImpl) element).getLocation();
                here.put(repoGUID(element.getXMIID()), ((IRepoElement) element).getVersionGUID().toUpperCase() + Files.readString(Path.of(file)));
            }
        }
        // Five entries, two models plus three diagrams; the server must hold exactly these, with
        // one link per model.
        assertEquals(5, here.size());
        assertEquals(here, held);
        assertEquals(2, links);
    }

    @Test
    public void getWorkspace() throws Throwable {
        String name = unique("Get");
        addedWorkspace(name, true, SALES_AND_STOCK);
        String id = ProductHelper.getWorkspace().getUniqueId();
        // Taken before closing, to compare with the copy written by the get.
        Map<Path, String> added = files(ProductHelper.getWorkspace().getBaseDirectory());
        closeWorkspace();

        // No local copy: written under the preferred directory, with the same ids, versions and
        // contents, and opened.
        String file = new File(newWorkspaceDirectory(), name + "/" + name + ".exw").getPath();
        pick(name, new ArrayList<>());
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals(file, ProductHelper.getWorkspace().getLocation());
        assertEquals(id, ProductHelper.getWorkspace().getUniqueId());
        assertTrue(EARepoOpUtility.isRepoWorkspace());
        // Compared by relative path, so only contents and layout matter, not the directory.
        assertEquals(added, files(ProductHelper.getWorkspace().getBaseDirectory()));
        selectPath(name, "Stock", "Items");

        // A local copy: opened.
        closeWorkspace();
        pick(name, new ArrayList<>());
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals(file, ProductHelper.getWorkspace().getLocation());
        assertTrue(EARepoOpUtility.isRepoWorkspace());
    }

    @Test
    public void getLatest() throws Throwable {
        String name = unique("Latest");
        addedWorkspace(name, true, SALES_AND_STOCK);
        // Kept so the admin's own copy can be reopened after the second user's changes.
        String workspaceFile = ProductHelper.getWorkspace().getLocation();
        closeWorkspace();
        String user = unique("Second");
        addUser(user, "Super User", null);

        // A second user, on a copy of their own, changes a diagram and adds one.
        assertTrue(logIn(user, "secret"), closeErrors());
        // The second user gets a separate copy, so the admin's local copy stays as it was.
        newWorkspaceDirectory();
        pick(name, new ArrayList<>());
        assertTrue(run(new GetWorkspaceActionDelegate()));
        // The comment dialog of the check out.
        answer(CommentDialog.class, shell -> press(shell, "OK"));
        treeMenu(new String[] {name, "Sales"}, "Repository", "Check Out");
        selectPath(name, "Sales", "Orders");
        Tree tree = modelView().getViewer().getTree();
        // A double click is simulated as a default selection on the selected item, which opens the
        // diagram for typing.
        Event doubleClick = new Event();
        doubleClick.item = tree.getSelection()[0];
        tree.notifyListeners(SWT.DefaultSelection, doubleClick);
        typeInDiagram("Orders changed");
        // Names the new diagram "Returns" in the input dialog opened by New Diagram.
        answer(InputDialog.class, fill("OK", "Returns"));
        treeMenu(new String[] {name, "Sales"}, "New Diagram...");
        typeInDiagram("Returns of Sales");
        answer(CommentDialog.class, shell -> press(shell, "OK"));
        treeMenu(new String[] {name, "Sales"}, "Repository", "Check In...");
        assertEquals("", closeErrors());
        closeWorkspace();

        // The first user's copy gets both.
        assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD), closeErrors());
        // Reopens the admin's copy, still holding the old diagrams, before getting latest.
        ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(workspaceFile));
        assertTrue(run(new GetLatestWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals("Orders changed", ((DiagramImpl) selectPath(name, "Sales", "Orders")).getText());
        assertEquals("Returns of Sales", ((DiagramImpl) selectPath(name, "Sales", "Returns")).getText());
    }

    @Test
    public void getLatestOfARenamedWorkspaceOpensItUnderTheNewName() throws Throwable {
        String name = unique("Old");
        addedWorkspace(name, true, SALES_AND_STOCK);
        // Another client checks the workspace in under a new name.
        String renamed = unique("New");
        // The workspace must be checked out by the second user without errors before that user can
        // check it in.
        assertEquals(List.of(), user2CheckOut(workspace()).getErrors());
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.OBJECT_GUID, guid(workspace()));
        // Only the workspace row is sent, with the new name and the file text with the old name
        // replaced; no model rows go with it.
        request.addRow("Workspace Object").put("Workspace Object GUID", guid(workspace())).put("Workspace Name", renamed)
                .put("Workspace Repository Status Info", 2)
                .put("Workspace File Contents", Files.readString(Path.of(workspace().getLocation())).replace(name, renamed));
        assertEquals(List.of(), ask(USER2, USER2_PASSWORD, "CHECK_IN_EAWORKSPACE", request).getErrors());

        // Runs on the admin's workspace, still open from addedWorkspace.
        assertTrue(run(new GetLatestWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertEquals(renamed, workspace().getName());
        // The models not sent again come along.
        assertEquals(2, workspace().getProjects().size());
    }

    @Test
    public void deleteWorkspace() throws Throwable {
        String name = unique("Delete");
        addedWorkspace(name, true, SALES_AND_STOCK);
        List<String> listed = new ArrayList<>();
        // The first run picks the workspace and deletes it, keeping the names the dialog listed.
        pick(name, listed);
        assertTrue(run(new DeleteWorkspaceActionDelegate()));
        assertEquals("", closeErrors());
        assertTrue(listed.remove(name));
        // The second run only lists and cancels; the deleted name must be gone from the names
        // added this time.
        pick(null, listed);
        assertTrue(run(new DeleteWorkspaceActionDelegate()));
        assertFalse(listed.contains(name));
    }

    @Test
    public void aNameAlreadyInTheRepositoryIsRefusedInAnyCase() throws Throwable {
        String name = unique("Dup");
        addedWorkspace(name, true, SALES_AND_STOCK);
        closeWorkspace();
        // The same name in upper case; the server must still find it taken.
        makeWorkspace(name.toUpperCase(), true, new String[] {"Model"});
        List<String> texts = new ArrayList<>();
        answer(MessageDialog.class, readAndOk(texts));
        assertTrue(run(new AddWorkspaceActionDelegate()));
        assertTrue(texts.contains("The workspace name already exists in the Repository. Please change the name to be unique."), texts.toString());
        // After the refusal the workspace is still not a repository workspace.
        assertFalse(EARepoOpUtility.isRepoWorkspace());
    }

    @Test
    public void anotherUsersLocalCopyIsRefused() throws Throwable {
        String name = unique("Mine");
        addedWorkspace(name, true, SALES_AND_STOCK);
        closeWorkspace();
        String user = unique("Other");
        addUser(user, "Super User", null);
        assertTrue(logIn(user, "secret"), closeErrors());
        List<String> texts = new ArrayList<>();
        // No new directory, so the admin's local copy of the workspace is found in it.
        pick(name, new ArrayList<>());
        answer(MessageDialog.class, readAndOk(texts));
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertTrue(texts.contains("The selected workspace is already being modified by Admin on this machine."
                + " Please log in as that user in order to open the selected workspace."), texts.toString());
        assertFalse(ProductHelper.hasCurrentWorkspace());
    }

    @Test
    public void theListsShowOnlyWorkspacesTheUserMayAccessAndDeleteNeedsItsPrivilege() throws Throwable {
        String hidden = unique("Hidden");
        // The first workspace's GUID is kept to give the reader a No Access role on it; the second
        // gets no role for this user at all.
        String guid = addedWorkspace(hidden, true, SALES_AND_STOCK);
        closeWorkspace();
        String unassigned = unique("Unassigned");
        addedWorkspace(unassigned, true, SALES_AND_STOCK);
        closeWorkspace();
        String user = unique("Reader");
        addUser(user, "No Access", guid);
        assertTrue(logIn(user, "secret"), closeErrors());
        List<String> listed = new ArrayList<>();
        pick(null, listed);
        assertTrue(run(new GetWorkspaceActionDelegate()));
        assertFalse(listed.contains(hidden), listed.toString());
        assertFalse(listed.contains(unassigned), listed.toString());
        // For this user the delete delegate's run reports false, while the get above reports true.
        assertFalse(run(new DeleteWorkspaceActionDelegate()));
    }

    // What the tests share: users added as the Security Center sends them; what the server holds.

    private static Answer readAndOk(List<String> texts) {
        return shell -> {
            // Takes every label on the message dialog, so the tests can look for their text among
            // them.
            texts.addAll(labels(shell));
            press(shell, "OK");
        };
    }

    /** Picks the workspace of that name in the selection dialog, keeping the names listed; null cancels. */
    private static void pick(String name, List<String> listed) {
        answer(RepoSelectionDialog.class, shell -> {
            Tree tree = all(shell, Tree.class).get(0);
            // Every item is listed, even after a match. A null name never equals an item's text,
            // so nothing is selected and Cancel is pressed.
            for (TreeItem item : tree.getItems()) {
                listed.add(item.getText());
                if (item.getText().equals(name)) {
                    tree.setSelection(item);
                }
            }
            press(shell, name == null ? "Cancel" : "OK");
        });
    }

    /**
     * Adds a user with password "secret" as the Security Center does, with a role on the
     * repository (workspace null) or on a workspace.
     */
    private static void addUser(String name, String role, String workspace) {
        EAModifySecurityOperation operation = new EAModifySecurityOperation();
        IRepoObject user = IRepoObjectManager.INSTANCE.createObject("User");
        EARepoOpUtility.setProperty(user, "User Name", name);
        // The password is sent encrypted by the client's service, as the Security Center sends it.
        EARepoOpUtility.setProperty(user, "User Password", IERRepoService.INSTANCE.encryptPassword("secret"));
        EARepoOpUtility.setProperty(user, "User Status", "Added");
        IRepoObject assignment = IRepoObjectManager.INSTANCE.createObject("Role Object Association");
        // Category 1 when no workspace is given, 13 when the role is tied to the workspace GUID
        // set below.
        EARepoOpUtility.setProperty(assignment, "Role Object Category Id", workspace == null ? 1 : 13);
        EARepoOpUtility.setProperty(assignment, "Role Object Role Name", role);
        EARepoOpUtility.setProperty(assignment, "Role Object User Name", name);
        EARepoOpUtility.setProperty(assignment, "Role Object Status", "Added");
        EARepoOpUtility.setProperty(assignment, "Role Object Object GUID", workspace);
        // The user goes in before the role assignment that names that user.
        operation.getInput().add(user);
        operation.getInput().add(assignment);
        assertTrue(execute(operation), closeErrors());
    }

    /** @return the texts of the model and diagram files under the directory, by relative path */
    private static Map<Path, String> files(String directory) throws Throwable {
        Path base = Path.of(directory);
        Map<Path, String> files = new HashMap<>();
        try (Stream<Path> paths = Files.walk(base)) {
            // Iterated through a cast method reference rather than forEach, so Files.readString
            // may throw its IOException from the loop. The try block closes the directory walk.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Keeps only paths exactly two levels below the base: base/a/b counts, base/a and
                // base/a/b/c do not.
                if (path.getNameCount() - base.getNameCount() == 2) {
                    files.put(base.relativize(path), Files.readString(path));
                }
            }
        }
        return files;
    }

    /** @return the rows the server answers to a clean get latest of the workspace */
    private static List<ERRepoFile.Row> serverWorkspace(String objectGUID) throws Throwable {
        ERRepoFile request = new ERRepoFile();
        request.setHeader(ERRepoFile.OBJECT_GUID, objectGUID);
        // Always asked as the admin, whatever the session's user is.
        ERRepoFile answer = ask(RepoFixture.ADMIN, RepoFixture.PASSWORD, "GET_LATEST_EAWORKSPACE", request);
        assertEquals(List.of(), answer.getErrors());
        return answer.getRows();
    }
}
