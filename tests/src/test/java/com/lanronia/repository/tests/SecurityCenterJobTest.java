/*
 * Each test logs in as the administrator and opens the Security Center through its action
 * delegate. It scripts each dialog by calling answer for the dialog's class before the click that
 * opens it. After committing with OK or Apply, the test logs in as the affected users and checks
 * what the server now allows them. The private helpers drive the SWT widgets directly: they set
 * the selection or check state and then fire the Selection events and drop-adapter calls that the
 * pages listen for.
 */
package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.JobSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.actions.GetWorkspaceActionDelegate;
import com.lanronia.repository.eastudio.actions.SecurityCenterActionDelegate;
import com.lanronia.repository.errepo.server.RepoServer;
import com.lanronia.repository.ui.dialogs.ModifyUserDialog;
import com.lanronia.repository.ui.dialogs.NewRoleDialog;
import com.lanronia.repository.ui.dialogs.RenameRoleDialog;
import com.lanronia.repository.ui.dialogs.RepoSelectionDialog;
import com.lanronia.repository.ui.dialogs.securitycenter.RepoSecurityPage;
import com.lanronia.repository.ui.dialogs.securitycenter.RoleManagementPage;
import com.lanronia.repository.ui.dialogs.securitycenter.SecurityCenterDialog;
import com.lanronia.repository.ui.dialogs.securitycenter.UserManagementPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Security Center: an administrator commits users, roles and workspace security to the server
 * through the Security Center's pages; what the server then holds decides who may do what.
 */
public class SecurityCenterJobTest {

    /**
     * These are privilege labels as they appear in the permission tree, and also the names passed
     * to canAccessPrivilege.
     */
    private static final String ACCESS = "Access Security Info";
    private static final String UPDATE = "Update Security Info";
    @BeforeEach
    public void logInAsAdministrator() throws Throwable {
        // Every test here starts on the plain TCP listener of the shared server.
        RepoFixture.useServer(false);
        assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD));
    }

    @AfterEach
    public void leave() throws Throwable {
        logOut();
    }

    @Test
    public void usersPageCommitsNewModifiedAndDeactivatedUsers() throws Throwable {
        String carol = unique("carol");
        String dave = unique("dave");
        String draft = unique("draft");
        String fay = unique("fay");
        String gus = unique("gus");
        assertTrue(securityCenter(center -> {
            UserManagementPage page = center.getUserManagementPage();
            Table table = page.getUserTableViewer().getTable();
            addUser(center, carol, "c1");
            click(center.getApplyButton());
            // A disabled Apply button after the click shows that the pending change was committed
            // and nothing is left to send.
            assertFalse(center.getApplyButton().isEnabled());
            // Admin kept as he is, then carol's password and description
            select(table, RepoFixture.ADMIN);
            answer(ModifyUserDialog.class, dialog -> press(dialog, "OK"));
            click(page.getEditUserButton());
            select(table, carol);
            // fill gives the name, password, confirmation and description in that order; the
            // description is later read back from column 3 of the users table.
            answer(ModifyUserDialog.class, fill("OK", carol, "c2", "c2", "Modified"));
            click(page.getEditUserButton());
            // a new user renamed before it is first sent
            addUser(center, draft, "d1");
            // Only the name is changed, so the draft keeps password d1, as the later login as dave
            // with d1 confirms.
            answer(ModifyUserDialog.class, fill("OK", dave));
            click(page.getEditUserButton());
            click(center.getOKButton());
        }));
        logOut();
        // The old password being refused shows that the modification reached the server, not just
        // the table.
        assertFalse(logIn(carol, "c1"));
        assertTrue(logIn(carol, "c2"));
        logOut();
        assertTrue(logIn(dave, "d1"));
        logOut();
        assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD));
        assertTrue(securityCenter(center -> {
            UserManagementPage page = center.getUserManagementPage();
            Table table = page.getUserTableViewer().getTable();
            // Column 3 of the users table holds the description.
            assertEquals("Modified", ((TableItem) item(table.getItems(), carol)).getText(3));
            select(table, dave);
            // Answers Yes to the confirmation that the deactivate button asks for.
            answer(MessageDialog.class, dialog -> press(dialog, "Yes"));
            click(page.getDeactivateUserButton());
            click(center.getApplyButton());
            // carol, left as she was, is still active after the commit
            select(table, carol);
            // The deactivate button is still enabled for carol, an active stored user, which shows
            // she was not deactivated along with dave.
            assertTrue(page.getDeactivateUserButton().isEnabled());
            // two users not yet stored cannot be deactivated together, as one cannot alone
            addUser(center, fay, "f");
            addUser(center, gus, "g");
            table.setSelection(new TableItem[] {(TableItem) item(table.getItems(), fay), (TableItem) item(table.getItems(), gus)});
            // Table.setSelection sends no event, so the Selection event is fired by hand to make
            // the page recompute which buttons are enabled.
            table.notifyListeners(SWT.Selection, new Event());
            assertFalse(page.getDeactivateUserButton().isEnabled());
            click(center.getOKButton());
        }));
        logOut();
        // dave's refused login shows that the deactivation was committed.
        assertFalse(logIn(dave, "d1"));
    }

    @Test
    public void rolesPageCommitsNewRenamedAndDeletedRolesWithTheirPrivileges() throws Throwable {
        String first = unique("Review");
        String renamed = unique("Audit");
        String dropped = unique("Spare");
        String draft = unique("Draft");
        String again = unique("Check");
        assertTrue(securityCenter(center -> {
            RoleManagementPage page = center.getRoleManagementPage();
            Tree permissions = page.getPermissionTree().getTree();
            addRole(center, first, ACCESS);
            answer(RenameRoleDialog.class, fill("OK", renamed));
            click(page.getRenameRoleButton());
            // The rename keeps the privilege already ticked for the role.
            assertEquals(List.of(ACCESS), ticked(permissions));
            addRole(center, dropped, "Create Workspace");
            // a role deleted before it is first sent is not sent at all
            addRole(center, draft, "Create Workspace");
            answer(MessageDialog.class, dialog -> press(dialog, "Yes"));
            // Delete acts on the role currently chosen, which is the draft just added.
            click(page.getDeleteRoleButton());
            click(center.getApplyButton());
            // Nothing is left pending after Apply, which shows the deleted draft was not queued.
            assertFalse(center.getApplyButton().isEnabled());
            choose(page.getRoleCombo(), dropped);
            answer(MessageDialog.class, dialog -> press(dialog, "Yes"));
            click(page.getDeleteRoleButton());
            choose(page.getRoleCombo(), renamed);
            tick(permissions, "Update Workspace", true);
            // a stored privilege unticked and ticked again is kept
            tick(permissions, ACCESS, false);
            tick(permissions, ACCESS, true);
            click(center.getOKButton());
        }));
        assertTrue(securityCenter(center -> {
            RoleManagementPage page = center.getRoleManagementPage();
            // An index of -1 means the name is absent: first now exists only as renamed, and
            // dropped was deleted.
            assertEquals(-1, page.getRoleCombo().indexOf(first));
            assertEquals(-1, page.getRoleCombo().indexOf(dropped));
            choose(page.getRoleCombo(), renamed);
            // ticked walks the top-level items in tree order, so the expected list follows that
            // order and not the order of ticking.
            assertEquals(List.of(ACCESS, "Update Workspace"), ticked(page.getPermissionTree().getTree()));
            // unticked, the role renamed, then ticked again: the privilege is kept
            tick(page.getPermissionTree().getTree(), ACCESS, false);
            answer(RenameRoleDialog.class, fill("OK", again));
            click(page.getRenameRoleButton());
            tick(page.getPermissionTree().getTree(), ACCESS, true);
            click(center.getOKButton());
        }));
        assertTrue(securityCenter(center -> {
            // The role, under its latest name, still holds both privileges after being unticked,
            // renamed and ticked again.
            choose(center.getRoleManagementPage().getRoleCombo(), again);
            assertEquals(List.of(ACCESS, "Update Workspace"), ticked(center.getRoleManagementPage().getPermissionTree().getTree()));
            // Cancel closes the dialog without committing anything.
            press(center.getShell(), "Cancel");
        }));
    }

    @Test
    public void workspaceSecurityCommitsTheUsersDroppedOntoRoles() throws Throwable {
        String workspace = unique("Secured");
        String erin = unique("erin");
        String viewer = unique("Viewer");
        String spare = unique("Spare");
        String frank = unique("frank");
        addedWorkspace(workspace, false, new String[] {"Model"});
        // The workspace must be offered before the security change, so that its absence at the end
        // can only come from that change.
        assertTrue(workspacesToGet().contains(workspace));
        assertTrue(securityCenter(center -> {
            addRole(center, viewer, ACCESS);
            addUser(center, erin, "e1");
            // erin first gets Viewer, which carries Access Security Info; once the workspace is
            // selected, she is put under No Access for that workspace only.
            drop(center, erin, viewer);
            // Expanding makes the viewer create its child items, which select and item search only
            // to one level below the top.
            center.getRepoSecurityPage().getObjectTree().expandAll();
            select(center.getRepoSecurityPage().getObjectTree().getTree(), workspace);
            drop(center, erin, "No Access");
            // a role deleted before it is first sent takes the users dropped onto it along
            addRole(center, spare);
            addUser(center, frank, "f1");
            drop(center, frank, spare);
            answer(MessageDialog.class, dialog -> press(dialog, "Yes"));
            // The Yes answer confirms deleting spare, which is still the chosen role, before it
            // was ever committed.
            click(center.getRoleManagementPage().getDeleteRoleButton());
            click(center.getOKButton());
        }));
        logOut();
        assertTrue(logIn(erin, "e1"));
        // The privilege comes from Viewer, while the workspace stays hidden because of the No
        // Access entry.
        assertTrue(IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege(ACCESS));
        assertFalse(workspacesToGet().contains(workspace));
    }

    /**
     * Without a privilege the Security Center stays disabled, with only "Access Security Info" it
     * opens read-only, and a commit that takes the user's own update privilege away takes effect
     * at once.
     */
    @Test
    public void securityCenterFollowsTheUsersOwnPrivileges() throws Throwable {
        String nora = unique("nora");
        String quinn = unique("quinn");
        String pat = unique("pat");
        String reader = unique("Reader");
        String keeper = unique("Keeper");
        assertTrue(securityCenter(center -> {
            addRole(center, reader, ACCESS);
            addRole(center, keeper, UPDATE);
            addUser(center, nora, "n");
            addUser(center, quinn, "q");
            addUser(center, pat, "p");
            // nora gets no role, quinn gets only Access Security Info through Reader, and pat gets
            // only Update Security Info through Keeper.
            drop(center, quinn, reader);
            drop(center, pat, keeper);
            click(center.getOKButton());
        }));
        logOut();
        assertTrue(logIn(nora, "n"));
        // For nora the action is disabled and run reports false, so the answer that was set up is
        // never used.
        assertFalse(securityCenter(center -> press(center.getShell(), "Cancel")));
        logOut();
        assertTrue(logIn(quinn, "q"));
        assertTrue(securityCenter(center -> {
            // With access but no update privilege, every editing control is disabled.
            assertFalse(center.getOKButton().isEnabled());
            assertFalse(center.getUserManagementPage().getNewUserButton().isEnabled());
            assertFalse(center.getRoleManagementPage().getNewRoleButton().isEnabled());
            assertFalse(center.getRoleManagementPage().getPermissionTree().getTree().isEnabled());
            press(center.getShell(), "Cancel");
        }));
        logOut();
        assertTrue(logIn(pat, "p"));
        assertTrue(securityCenter(center -> {
            choose(center.getRoleManagementPage().getRoleCombo(), keeper);
            // pat unticks Update Security Info on the role that gives it to him, then commits.
            tick(center.getRoleManagementPage().getPermissionTree().getTree(), UPDATE, false);
            click(center.getOKButton());
        }));
        // Checked without logging out, which shows the commit changed the privileges of the
        // current session at once.
        assertFalse(IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege(UPDATE));
        assertTrue(securityCenter(center -> {
            assertFalse(center.getOKButton().isEnabled());
            press(center.getShell(), "Cancel");
        }));
    }

    /** In a new repository no role can be chosen, so none can be deleted or renamed. */
    @Test
    public void rolesPageOffersDeleteAndRenameOnlyForAChosenRole() throws Throwable {
        // Logs out of the shared server before pointing the service at another port.
        logOut();
        // A separate server has no roles yet; port 0 picks a free port.
        RepoServer fresh = new RepoServer(RepoFixture.ADMIN, RepoFixture.PASSWORD);
        fresh.start(0);
        try {
            // Only the port changes; the host name and TLS setting stay as useServer(false) left
            // them during setup.
            IRepoService.INSTANCE.setPort(fresh.getPort());
            assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD));
            assertTrue(securityCenter(center -> {
                RoleManagementPage page = center.getRoleManagementPage();
                assertEquals(0, page.getRoleCombo().getItemCount());
                assertFalse(page.getDeleteRoleButton().isEnabled());
                assertFalse(page.getRenameRoleButton().isEnabled());
                press(center.getShell(), "Cancel");
            }));
            logOut();
        } finally {
            // The finally block always stops the extra server and points the service back at the
            // shared one, so leave and later tests reach a running server.
            fresh.stop();
            RepoFixture.useServer(false);
        }
    }

    /** The new user and new role dialogs refuse bad input and stay open; nothing is added. */
    @Test
    public void userAndRoleDialogsRefuseEmptyTakenAndMismatchedInput() throws Throwable {
        assertTrue(securityCenter(center -> {
            answer(ModifyUserDialog.class, dialog -> {
                // The values are name, password and confirmation. ADMIN in capitals is expected to
                // be refused even though the stored user is Admin.
                refused(dialog, "The user name is invalid.  Please enter a valid user name.", "", "x", "x");
                refused(dialog, "The user name already exists.  Please choose a different one.", "ADMIN", "x", "x");
                refused(dialog, "The confirmation password does not match.  Please type in the correct "
                        + "confirmation password.", unique("olga"), "x", "y");
                press(dialog, "Cancel");
            });
            click(center.getUserManagementPage().getNewUserButton());
            answer(NewRoleDialog.class, dialog -> {
                refused(dialog, "The role name is invalid.  Please enter a valid role name.", "");
                // super user is expected to exist already as a role, so this name must be refused;
                // the message text is checked exactly as the dialog shows it.
                refused(dialog, "The user name already exists.  Please choose a different one.", "super user");
                press(dialog, "Cancel");
            });
            click(center.getRoleManagementPage().getNewRoleButton());
            // A disabled Apply button shows that neither cancelled dialog left a pending addition.
            assertFalse(center.getApplyButton().isEnabled());
            press(center.getShell(), "Cancel");
        }));
    }

    /** @return the workspaces Get Workspace offers (its dialog is cancelled) */
    private static List<String> workspacesToGet() throws Throwable {
        final List<String> names = new ArrayList<String>();
        answer(RepoSelectionDialog.class, dialog -> {
            // Reads only the top-level items of the first Tree in the dialog.
            for (TreeItem item : all(dialog, Tree.class).get(0).getItems()) {
                names.add(item.getText());
            }
            press(dialog, "Cancel");
        });
        // Fails the test if the Get Workspace action did not run.
        assertTrue(run(new GetWorkspaceActionDelegate()));
        return names;
    }

    private interface Center {
        void answer(SecurityCenterDialog center) throws Throwable;
    }

    /** Opens the Security Center through its action and answers it; false if the action was disabled. */
    private static boolean securityCenter(Center answer) throws Throwable {
        // The answered shell holds the SecurityCenterDialog as its data, so the handler works on
        // the dialog rather than the bare shell.
        answer(SecurityCenterDialog.class, shell -> answer.answer((SecurityCenterDialog) shell.getData()));
        return run(new SecurityCenterActionDelegate());
    }

    private static void addUser(SecurityCenterDialog center, final String name, final String password) {
        // The password is passed twice so that the confirmation matches, and the description is
        // left empty.
        answer(ModifyUserDialog.class, fill("OK", name, password, password, ""));
        click(center.getUserManagementPage().getNewUserButton());
    }

    /** Adds a role on the roles page and ticks its privileges. */
    private static void addRole(SecurityCenterDialog center, final String name, String... privileges) {
        answer(NewRoleDialog.class, fill("OK", name, ""));
        click(center.getRoleManagementPage().getNewRoleButton());
        for (String privilege : privileges) {
            // Ticks are applied after the dialog closes, to the new role as the page now shows it.
            tick(center.getRoleManagementPage().getPermissionTree().getTree(), privilege, true);
        }
    }

    /**
     * Drags the user from the available users onto the role for the selected repository object,
     * through the roles tree's own drop listener with the transfer data its drag listener sets.
     */
    private static void drop(SecurityCenterDialog center, String user, String role) {
        RepoSecurityPage page = center.getRepoSecurityPage();
        // The user is selected first, so the users viewer's selection holds the user being
        // dragged.
        select(page.getUsersTree().getTree(), user);
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        // Puts the selection into the local transfer, where the drag listener would leave it in a
        // real drag.
        transfer.setSelection(page.getUsersTree().getSelection());
        // SWT keeps a control's DropTarget under DND.DROP_TARGET_KEY, which gives access to the
        // roles tree's own listeners.
        DropTarget target = (DropTarget) page.getRolesTree().getTree().getData(DND.DROP_TARGET_KEY);
        for (DropTargetListener listener : target.getDropListeners()) {
            // Only ViewerDropAdapter listeners take part; any other listeners on the target are
            // skipped.
            if (listener instanceof ViewerDropAdapter adapter) {
                Object onto = item(page.getRolesTree().getTree().getItems(), role).getData();
                // validateDrop is asserted first, so a drop the page would refuse fails the test
                // instead of being performed anyway.
                assertTrue(adapter.validateDrop(onto, DND.DROP_MOVE, transfer.getSupportedTypes()[0]));
                assertTrue(adapter.performDrop(transfer.getSelection()));
            }
        }
    }

    /** Clicks the row or node showing the text. */
    private static void select(Control control, String text) {
        Event event = new Event();
        // Any control that is not a Table is cast to Tree, so only these two kinds are supported.
        if (control instanceof Table table) {
            TableItem item = (TableItem) item(table.getItems(), text);
            table.setSelection(item);
            event.item = item;
        } else {
            Tree tree = (Tree) control;
            TreeItem item = (TreeItem) item(tree.getItems(), text);
            tree.setSelection(item);
            event.item = item;
        }
        // Setting the selection sends no event, so one is fired with the chosen item, which is the
        // item the listeners read.
        control.notifyListeners(SWT.Selection, event);
    }

    private static void tick(Tree tree, String text, boolean checked) {
        TreeItem item = (TreeItem) item(tree.getItems(), text);
        item.setChecked(checked);
        Event event = new Event();
        // Setting the item's check state alone notifies no one; a Selection event with detail
        // CHECK is what SWT sends for a checkbox toggle.
        event.detail = SWT.CHECK;
        event.item = item;
        tree.notifyListeners(SWT.Selection, event);
    }

    /** @return the item showing the text, searched among expanded tree nodes too */
    private static Item item(Item[] items, String text) {
        // Searches the top level and the direct children of tree items; deeper nodes are not
        // found. A miss throws AssertionError so the test fails with the missing text.
        for (Item item : items) {
            if (item.getText().equals(text)) {
                return item;
            }
            if (item instanceof TreeItem node) {
                for (TreeItem child : node.getItems()) {
                    if (child.getText().equals(text)) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("No item " + text);
    }

    /** Fills the dialog, presses OK and expects the error; the dialog stays open. */
    private static void refused(Shell dialog, String message, String... values) {
        // The values are typed into the dialog's fields before pressing OK.
        type(dialog, values);
        boolean[] shown = new boolean[1];
        // Records whether the error dialog shows the expected message, then closes it.
        answer(MessageDialog.class, error -> {
            shown[0] = labels(error).contains(message);
            press(error, "OK");
        });
        press(dialog, "OK");
        // The expected message is passed as the failure text, so a failed assertion names the
        // check that went wrong.
        assertTrue(shown[0], message);
        // An open dialog shows that OK did not accept the input.
        assertFalse(dialog.isDisposed());
    }

    /**
     * Only top-level items are inspected.
     */
    private static List<String> ticked(Tree permissions) {
        List<String> ticked = new ArrayList<String>();
        for (TreeItem item : permissions.getItems()) {
            if (item.getChecked()) {
                ticked.add(item.getText());
            }
        }
        return ticked;
    }
}
