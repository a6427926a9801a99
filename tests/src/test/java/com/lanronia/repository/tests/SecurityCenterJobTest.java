package com.lanronia.repository.tests;

import static com.lanronia.repository.tests.SecurityCenterJobSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.server.RepoServer;
import com.lanronia.repository.ui.dialogs.ModifyUserDialog;
import com.lanronia.repository.ui.dialogs.NewRoleDialog;
import com.lanronia.repository.ui.dialogs.RenameRoleDialog;
import com.lanronia.repository.ui.dialogs.securitycenter.RoleManagementPage;
import com.lanronia.repository.ui.dialogs.securitycenter.UserManagementPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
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

    private static final String ACCESS = "Access Security Info";
    private static final String UPDATE = "Update Security Info";
    /** Keeps the names of this run apart from those the shared server already holds. */
    private static int next = (int) (System.currentTimeMillis() % 100000);

    private static String unique(String name) {
        return name + next++;
    }

    @BeforeEach
    public void logInAsAdministrator() throws Exception {
        RepoFixture.useServer(false);
        assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD));
    }

    @AfterEach
    public void leave() {
        closeWorkspaceAndLogOut();
    }

    @Test
    public void usersPageCommitsNewModifiedAndDeactivatedUsers() throws Throwable {
        String carol = unique("carol");
        String dave = unique("dave");
        String draft = unique("draft");
        assertTrue(securityCenter(center -> {
            UserManagementPage page = center.getUserManagementPage();
            Table table = page.getUserTableViewer().getTable();
            addUser(center, carol, "c1");
            press(center.getApplyButton());
            assertFalse(center.getApplyButton().isEnabled());
            // Admin kept as he is, then carol's password and description
            select(table, RepoFixture.ADMIN);
            when(ModifyUserDialog.class, dialog -> press(dialog.getShell(), "OK"));
            press(page.getEditUserButton());
            select(table, carol);
            when(ModifyUserDialog.class, dialog -> {
                fill(dialog, carol, "c2", "c2", "Modified");
                press(dialog.getShell(), "OK");
            });
            press(page.getEditUserButton());
            // a new user renamed before it is first sent
            addUser(center, draft, "d1");
            when(ModifyUserDialog.class, dialog -> {
                fill(dialog, dave);
                press(dialog.getShell(), "OK");
            });
            press(page.getEditUserButton());
            press(center.getOKButton());
        }));
        closeWorkspaceAndLogOut();
        assertFalse(logIn(carol, "c1"));
        assertTrue(logIn(carol, "c2"));
        closeWorkspaceAndLogOut();
        assertTrue(logIn(dave, "d1"));
        closeWorkspaceAndLogOut();
        assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD));
        assertTrue(securityCenter(center -> {
            UserManagementPage page = center.getUserManagementPage();
            Table table = page.getUserTableViewer().getTable();
            assertEquals("Modified", ((TableItem) item(table.getItems(), carol)).getText(3));
            select(table, dave);
            when(MessageDialog.class, dialog -> press(dialog.getShell(), "Yes"));
            press(page.getDeactivateUserButton());
            press(center.getOKButton());
        }));
        closeWorkspaceAndLogOut();
        assertFalse(logIn(dave, "d1"));
    }

    @Test
    public void rolesPageCommitsNewRenamedAndDeletedRolesWithTheirPrivileges() throws Throwable {
        String first = unique("Review");
        String renamed = unique("Audit");
        String dropped = unique("Spare");
        assertTrue(securityCenter(center -> {
            RoleManagementPage page = center.getRoleManagementPage();
            Tree permissions = page.getPermissionTree().getTree();
            addRole(center, first, ACCESS);
            when(RenameRoleDialog.class, dialog -> {
                fill(dialog, renamed);
                press(dialog.getShell(), "OK");
            });
            press(page.getRenameRoleButton());
            assertEquals(List.of(ACCESS), ticked(permissions));
            addRole(center, dropped, "Create Workspace");
            press(center.getApplyButton());
            choose(page.getRoleCombo(), dropped);
            when(MessageDialog.class, dialog -> press(dialog.getShell(), "Yes"));
            press(page.getDeleteRoleButton());
            choose(page.getRoleCombo(), renamed);
            tick(permissions, "Update Workspace", true);
            press(center.getOKButton());
        }));
        assertTrue(securityCenter(center -> {
            RoleManagementPage page = center.getRoleManagementPage();
            assertEquals(-1, page.getRoleCombo().indexOf(first));
            assertEquals(-1, page.getRoleCombo().indexOf(dropped));
            choose(page.getRoleCombo(), renamed);
            assertEquals(List.of(ACCESS, "Update Workspace"), ticked(page.getPermissionTree().getTree()));
            press(center.getShell(), "Cancel");
        }));
    }

    @Test
    public void workspaceSecurityCommitsTheUsersDroppedOntoRoles() throws Throwable {
        String workspace = unique("Secured");
        String erin = unique("erin");
        String viewer = unique("Viewer");
        addWorkspace(workspace);
        assertTrue(workspacesToGet().contains(workspace));
        assertTrue(securityCenter(center -> {
            addRole(center, viewer, ACCESS);
            addUser(center, erin, "e1");
            drop(center, erin, viewer);
            center.getRepoSecurityPage().getObjectTree().expandAll();
            select(center.getRepoSecurityPage().getObjectTree().getTree(), workspace);
            drop(center, erin, "No Access");
            press(center.getOKButton());
        }));
        closeWorkspaceAndLogOut();
        assertTrue(logIn(erin, "e1"));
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
            drop(center, quinn, reader);
            drop(center, pat, keeper);
            press(center.getOKButton());
        }));
        closeWorkspaceAndLogOut();
        assertTrue(logIn(nora, "n"));
        assertFalse(securityCenter(center -> press(center.getShell(), "Cancel")));
        closeWorkspaceAndLogOut();
        assertTrue(logIn(quinn, "q"));
        assertTrue(securityCenter(center -> {
            assertFalse(center.getOKButton().isEnabled());
            assertFalse(center.getUserManagementPage().getNewUserButton().isEnabled());
            assertFalse(center.getRoleManagementPage().getNewRoleButton().isEnabled());
            assertFalse(center.getRoleManagementPage().getPermissionTree().getTree().isEnabled());
            press(center.getShell(), "Cancel");
        }));
        closeWorkspaceAndLogOut();
        assertTrue(logIn(pat, "p"));
        assertTrue(securityCenter(center -> {
            choose(center.getRoleManagementPage().getRoleCombo(), keeper);
            tick(center.getRoleManagementPage().getPermissionTree().getTree(), UPDATE, false);
            press(center.getOKButton());
        }));
        assertFalse(IRepoService.INSTANCE.getSecurityManager().canAccessPrivilege(UPDATE));
        assertTrue(securityCenter(center -> {
            assertFalse(center.getOKButton().isEnabled());
            press(center.getShell(), "Cancel");
        }));
    }

    /** In a new repository no role can be chosen, so none can be deleted or renamed. */
    @Test
    public void rolesPageOffersDeleteAndRenameOnlyForAChosenRole() throws Throwable {
        closeWorkspaceAndLogOut();
        RepoServer fresh = new RepoServer(RepoFixture.ADMIN, RepoFixture.PASSWORD);
        fresh.start(0);
        try {
            IRepoService.INSTANCE.setPort(fresh.getPort());
            assertTrue(logIn(RepoFixture.ADMIN, RepoFixture.PASSWORD));
            assertTrue(securityCenter(center -> {
                RoleManagementPage page = center.getRoleManagementPage();
                assertEquals(0, page.getRoleCombo().getItemCount());
                assertFalse(page.getDeleteRoleButton().isEnabled());
                assertFalse(page.getRenameRoleButton().isEnabled());
                press(center.getShell(), "Cancel");
            }));
            closeWorkspaceAndLogOut();
        } finally {
            fresh.stop();
            RepoFixture.useServer(false);
        }
    }

    /** The new user and new role dialogs refuse bad input and stay open; nothing is added. */
    @Test
    public void userAndRoleDialogsRefuseEmptyTakenAndMismatchedInput() throws Throwable {
        assertTrue(securityCenter(center -> {
            when(ModifyUserDialog.class, dialog -> {
                refused(dialog, "The user name is invalid.  Please enter a valid user name.", "", "x", "x");
                refused(dialog, "The user name already exists.  Please choose a different one.", "ADMIN", "x", "x");
                refused(dialog, "The confirmation password does not match.  Please type in the correct "
                        + "confirmation password.", unique("olga"), "x", "y");
                press(dialog.getShell(), "Cancel");
            });
            press(center.getUserManagementPage().getNewUserButton());
            when(NewRoleDialog.class, dialog -> {
                refused(dialog, "The role name is invalid.  Please enter a valid role name.", "");
                refused(dialog, "The user name already exists.  Please choose a different one.", "super user");
                press(dialog.getShell(), "Cancel");
            });
            press(center.getRoleManagementPage().getNewRoleButton());
            assertFalse(center.getApplyButton().isEnabled());
            press(center.getShell(), "Cancel");
        }));
    }

    /** Fills the dialog, presses OK and expects the error; the dialog stays open. */
    private static void refused(Window dialog, String message, String... values) {
        fill(dialog, values);
        boolean[] shown = new boolean[1];
        when(MessageDialog.class, error -> {
            shown[0] = shows(error.getShell(), message);
            press(error.getShell(), "OK");
        });
        press(dialog.getShell(), "OK");
        assertTrue(shown[0], message);
        assertFalse(dialog.getShell().isDisposed());
    }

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
