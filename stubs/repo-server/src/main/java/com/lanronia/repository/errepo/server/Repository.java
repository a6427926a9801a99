/*
 * Stand-in for the repository server: the repository's in-memory state and the operations the
 * plug-in sends (shared/spec/repository-client-and-server.md, part 2).
 */
package com.lanronia.repository.errepo.server;

import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.ERRepoFile.Row;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.errepo.client.types.ERRepoOperations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Users, roles, privileges, role assignments, workspaces and check-out locks, kept in memory.
 * {@link #answer(byte[])} computes the results of one request from them.
 */
final class Repository {

    /**
     * Keeps users, roles, privileges, role assignments, workspaces and check-out locks in memory,
     * and answers each request through the synchronized answer method, so requests are handled one
     * at a time. answer parses the request, checks the user name and password, dispatches on the
     * operation header, and on a Refusal or other failure replaces any partial results with one
     * error message. Permission checks go through allowed, where a Super User assignment grants
     * everything and a No Access assignment otherwise denies. Add and check-in share store, which
     * checks every row and lock before it changes anything. Users, roles, role privileges and
     * workspaces take their ids from the one counter nextId.
     */
    private static final String CREATE = "Create EA Workspace";
    private static final String UPDATE = "Update EA Workspace";
    private static final String DELETE = "Delete EA Workspace";
    private static final String ACCESS_SECURITY = "Access Security Info";
    private static final String UPDATE_SECURITY = "Update Security Info";
    /** The privileges, all of category 1; a privilege's id is its index + 1. */
    private static final List<String> PRIVILEGES = List.of(CREATE, UPDATE, DELETE, ACCESS_SECURITY, UPDATE_SECURITY);
    private static final int REPOSITORY = 1;
    private static final int WORKSPACE = 13;
    private static final int AUTO_PUBLISH = 0x02000000;
    private static final int ENCRYPTED_PASSWORDS = 0x00020000;
    /** Repository status info codes. */
    private static final int NEW = 32;
    private static final int CHANGED = 2;
    private static final int UNSELECTED = 16;
    private static final int DELETED = 1;
    /** Local mod-status bits of an object new, deleted or checked out on the client. */
    private static final int LOCAL_CHANGES = 0x20000 | 0x40000 | 0x80000;

    private static class Named {
        int id;
        String name;
        String description = "";
    }

    private static final class User extends Named {
        String password;
        boolean active = true;
        boolean loggedIn;
        String machine;
    }

    private static final class Role extends Named {
    }

    private static final class RolePrivilege {
        int id;
        Role role;
        int privilege;
    }

    private static final class Assignment {
        User user;
        Role role;
        int category;
        Workspace workspace;
    }

    /** A workspace, project (children: diagrams) or diagram. */
    private static class Element extends Named {
        final String kind;
        String guid;
        String contents;
        String versionGUID;
        int version;
        final List<Element> children = new ArrayList<Element>();

        Element(String kind) {
            this.kind = kind;
        }
    }

    /** A workspace; children are its projects, links are keyed by child project GUID. */
    private static final class Workspace extends Element {
        String signature;
        boolean autoPublish;
        final Map<String, Link> links = new LinkedHashMap<String, Link>();
        final List<String> comments = new ArrayList<String>();

        Workspace() {
            super("Workspace");
        }
    }

    /** Places project child under parent, below the top-level project ultimate (GUIDs). */
    private static final class Link {
        String ultimate;
        String parent;
        String child;
        String guid;
        String versionGUID;
    }

    private static final class Lock {
        User user;
        String machine;
        String comment;
    }

    /** An error to report to the client; the message ends with punctuation and a space. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    private final List<User> users = new ArrayList<User>();
    private final List<Role> roles = new ArrayList<Role>();
    private final List<RolePrivilege> rolePrivileges = new ArrayList<RolePrivilege>();
    private final List<Assignment> assignments = new ArrayList<Assignment>();
    private final List<Workspace> workspaces = new ArrayList<Workspace>();
    /** Check-out locks by upper-case object GUID. */
    private final Map<String, Lock> locks = new HashMap<String, Lock>();
    private final User admin;
    private final Role superUser;
    private final Role noAccess;
    private int nextId = 1;
    /** The auto-publish choice of the last add or check-in: the default for new workspaces. */
    private boolean defaultAutoPublish;

    Repository(String adminName, String adminPassword) {
        admin = addUser(adminName, encrypt(adminPassword), "Administrator");
        superUser = addRole("Super User", "Holds every privilege.");
        noAccess = addRole("No Access", "Denies access to a workspace.");
        for (int privilege = 1; privilege <= PRIVILEGES.size(); privilege++) {
            addRolePrivilege(superUser, privilege);
        }
        addAssignment(admin, superUser, REPOSITORY, null);
    }

    /**
     * Answers one request file with one results file.
     */
    synchronized byte[] answer(byte[] request) {
        ERRepoFile out = new ERRepoFile();
        try {
            handle(ERRepoFile.parse(request), out);
        } catch (Refusal e) {
            out = new ERRepoFile();
            out.getErrors().add(e.getMessage());
        } catch (IOException | RuntimeException e) {
            out = new ERRepoFile();
            out.getErrors().add("The repository server could not process the request (" + e + "). ");
        }
        return out.toBytes();
    }

    private void handle(ERRepoFile in, ERRepoFile out) throws Refusal {
        ERRepoOperations operation = ERRepoOperations.valueOf(String.valueOf(in.getHeader(ERRepoFile.OPERATION)));
        User user = authenticate(in);
        switch (operation) {
            case LOG_IN -> {
                user.loggedIn = true;
                user.machine = (String) in.getHeader(ERRepoFile.MACHINE);
            }
            case LOG_OUT -> user.loggedIn = false;
            case CHANGE_OWN_PASSWORD -> changePassword(user, in);
            case GET_INFO_EAWORKSPACE -> getInfo(user, out);
            case ADD_EAWORKSPACE -> add(user, in, out);
            case CHECK_IN_EAWORKSPACE -> checkIn(user, in, out);
            case CHECK_OUT_EAWORKSPACE -> checkOut(user, in, out);
            case UNDO_CHECK_OUT_EAWORKSPACE -> undoCheckOut(user, in, out);
            case GET_LATEST_EAWORKSPACE -> getLatest(user, in, out);
            case DELETE_EAWORKSPACE -> delete(user, in);
            case GET_REPOSITORY_SECURITY_INFO -> getSecurity(user, out);
            case MODIFY_REPOSITORY_SECURITY_INFO -> modifySecurity(user, in);
            case GET_MY_SECURITY_INFO -> getMySecurity(user, out);
            default -> throw new Refusal("The operation " + operation + " is not supported. ");
        }
    }

    private User authenticate(ERRepoFile in) throws Refusal {
        User user = find(users, null, (String) in.getHeader(ERRepoFile.USER));
        if (user == null || !user.password.equals(in.getHeader(ERRepoFile.PASSWORD))) {
            throw new Refusal("The user name or password is not valid. ");
        }
        if (!user.active) {
            throw new Refusal("The user " + user.name + " is deactivated. ");
        }
        return user;
    }

    private void changePassword(User user, ERRepoFile in) throws Refusal {
        Row row = first(in, "User Info");
        if (row == null || !user.name.equalsIgnoreCase(row.getString("User Info Name"))) {
            throw new Refusal("Only your own password can be changed. ");
        }
        String password = row.getString("User Info Password");
        if (password == null) {
            throw new Refusal("No new password was given. ");
        }
        user.password = (in.getMiscStatus() & ENCRYPTED_PASSWORDS) != 0 ? password : encrypt(password);
    }

    /**
     * Lists the workspaces the user holds a role for, there or repository-wide, and is not kept
     * out of by "No Access".
     */
    private void getInfo(User user, ERRepoFile out) {
        for (Workspace workspace : workspaces) {
            boolean hasRole = false;
            for (Assignment assignment : assignments) {
                hasRole |= assignment.user == user && (assignment.workspace == null || assignment.workspace == workspace);
            }
            if (hasRole && allowed(user, null, workspace)) {
                elementRow(out, workspace, workspace.id, UNSELECTED);
            }
        }
        out.setHeader(ERRepoFile.MISC_STATUS, defaultAutoPublish ? AUTO_PUBLISH : 0);
    }

    private void add(User user, ERRepoFile in, ERRepoFile out) throws Refusal {
        require(user, CREATE, null);
        String guid = (String) in.getHeader(ERRepoFile.OBJECT_GUID);
        Row row = first(in, "Workspace Object");
        if (guid == null || row == null) {
            throw new Refusal("The request names no workspace. ");
        }
        String name = row.getString("Workspace Name");
        if (findWorkspace(guid) != null) {
            throw new Refusal("The workspace is already in the repository. ");
        }
        if (find(workspaces, null, name) != null) {
            throw new Refusal("A workspace named " + name + " is already in the repository. ");
        }
        Workspace workspace = new Workspace();
        workspace.id = nextId++;
        workspace.guid = guid;
        workspace.signature = newGUID();
        store(user, workspace, in);
        workspaces.add(workspace);
        // Lists the workspace in the Security Center, where the Super User role is not shown.
        if (users.contains(admin)) {
            addAssignment(admin, superUser, WORKSPACE, workspace);
        }
        elementRow(out, workspace, workspace.id, UNSELECTED);
    }

    private void checkIn(User user, ERRepoFile in, ERRepoFile out) throws Refusal {
        Workspace workspace = workspace(in);
        require(user, UPDATE, workspace);
        store(user, workspace, in);
        elementRow(out, workspace, workspace.id, UNSELECTED);
    }

    /**
     * Applies the workspace, project, diagram and link rows of an add or check-in: 32 creates, 2
     * changes (the user must hold the lock), 1 deletes, 16 leaves as is. Locks are checked before
     * anything changes; this user's locks on the stored objects are released.
     */
    private void store(User user, Workspace workspace, ERRepoFile in) throws Refusal {
        List<Row> rows = in.getRows();
        boolean adding = false;
        Map<Integer, Row> projectRows = new HashMap<Integer, Row>();
        for (Row row : rows) {
            adding |= status(row) == NEW;
            if (row.getType().equals("Project Object")) {
                projectRows.put(row.getInteger("Project Id"), row);
            }
        }
        for (Row row : rows) {
            String kind = kind(row);
            int status = status(row);
            if (kind == null || (status != NEW && status != CHANGED && status != DELETED)) {
                continue;
            }
            String name = row.getString(kind + " Name");
            Element element = find(workspace, row.getString(kind + " Object GUID"));
            Lock lock = element == null ? null : locks.get(key(element.guid));
            if (lock != null && lock.user != user) {
                throw new Refusal(element.name + " is checked out by " + lock.user.name + ". ");
            }
            if (status == CHANGED && element == null) {
                throw new Refusal(name + " is not in the repository. ");
            }
            // A check-in of new objects always carries the workspace, checked out or not.
            if (status == CHANGED && lock == null && !(element == workspace && adding)) {
                throw new Refusal(element.name + " is not checked out by you. ");
            }
            if (status == NEW && element == null && kind.equals("Diagram")) {
                Row parent = projectRows.get(row.getInteger("Diagram Project Id"));
                if (parent == null || (status(parent) != NEW && find(workspace, parent.getString("Project Object GUID")) == null)) {
                    throw new Refusal("The model of " + name + " is not in the repository. ");
                }
            }
        }
        Map<Integer, Element> projects = new HashMap<Integer, Element>();
        for (Row row : ordered(rows)) {
            String kind = kind(row);
            int status = status(row);
            Element element = find(workspace, row.getString(kind + " Object GUID"));
            if (status == DELETED) {
                remove(workspace, element);
                continue;
            }
            if (element == null && status == NEW) {
                element = new Element(kind);
                if (kind.equals("Project")) {
                    workspace.children.add(element);
                } else {
                    projects.get(row.getInteger("Diagram Project Id")).children.add(element);
                }
            }
            if (element != null && (status == NEW || status == CHANGED)) {
                update(element, row);
                release(user, element);
            }
            if (element != null && kind.equals("Project")) {
                projects.put(row.getInteger("Project Id"), element);
            }
        }
        for (Row row : rows) {
            if (row.getType().equals("Project Link Object")) {
                Element ultimate = projects.get(row.getInteger("Project Link Ultimate Parent Project Id"));
                Element parent = projects.get(row.getInteger("Project Link Parent Project Id"));
                Element child = projects.get(row.getInteger("Project Link Child Project Id"));
                if (ultimate != null && parent != null && child != null) {
                    Link link = new Link();
                    link.ultimate = ultimate.guid;
                    link.parent = parent.guid;
                    link.child = child.guid;
                    link.guid = row.getString("Project Link Object GUID");
                    link.versionGUID = row.getString("Project Link Version GUID");
                    workspace.links.put(key(child.guid), link);
                }
            }
        }
        workspace.autoPublish = (in.getMiscStatus() & AUTO_PUBLISH) != 0;
        defaultAutoPublish = workspace.autoPublish;
        Object comment = in.getHeader(ERRepoFile.COMMENT);
        if (comment != null) {
            workspace.comments.add(user.name + ": " + comment);
        }
    }

    private void checkOut(User user, ERRepoFile in, ERRepoFile out) throws Refusal {
        Workspace workspace = workspace(in);
        require(user, UPDATE, workspace);
        List<Element> elements = selections(user, workspace, in, true);
        for (Element element : elements) {
            Lock lock = new Lock();
            lock.user = user;
            lock.machine = (String) in.getHeader(ERRepoFile.MACHINE);
            lock.comment = (String) in.getHeader(ERRepoFile.COMMENT);
            locks.put(key(element.guid), lock);
        }
        for (Row row : in.getRows()) {
            if (row.getType().equals("User Selection")) {
                Row echo = out.addRow("User Selection");
                for (String property : List.of("User Selection Object GUID", "User Selection Object Type",
                        "User Selection Flag", "User Selection Version GUID")) {
                    echo.put(property, row.get(property));
                }
            }
        }
        out.setHeader(ERRepoFile.MISC_STATUS, workspace.autoPublish ? AUTO_PUBLISH : 0);
    }

    private void undoCheckOut(User user, ERRepoFile in, ERRepoFile out) throws Refusal {
        Workspace workspace = workspace(in);
        require(user, null, workspace);
        Set<String> selected = new HashSet<String>();
        for (Element element : selections(user, workspace, in, false)) {
            release(user, element);
            selected.add(key(element.guid));
        }
        writeWorkspace(out, workspace, element -> selected.contains(key(element.guid)) ? CHANGED : UNSELECTED);
    }

    /**
     * @return the selected objects of the workspace; refuses objects another user holds, and
     *         (if required) objects not in the workspace
     */
    private List<Element> selections(User user, Workspace workspace, ERRepoFile in, boolean required) throws Refusal {
        List<Element> elements = new ArrayList<Element>();
        for (Row row : in.getRows()) {
            if (row.getType().equals("User Selection")) {
                String guid = row.getString("User Selection Object GUID");
                Element element = find(workspace, guid);
                if (element == null && required) {
                    throw new Refusal("The object " + guid + " is not in the workspace " + workspace.name + ". ");
                }
                Lock lock = element == null ? null : locks.get(key(element.guid));
                if (lock != null && lock.user != user) {
                    throw new Refusal(element.name + " is checked out by " + lock.user.name + ". ");
                }
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }

    private void getLatest(User user, ERRepoFile in, ERRepoFile out) throws Refusal {
        Workspace workspace = workspace(in);
        require(user, null, workspace);
        Map<String, Row> local = new HashMap<String, Row>();
        for (Row row : in.getRows()) {
            if (row.getType().equals("Local Object")) {
                local.put(key(row.getString("Local Object GUID")), row);
            }
        }
        if (local.isEmpty()) {
            if (workspace.children.isEmpty()) {
                throw new Refusal("The workspace " + workspace.name + " holds no models yet. ");
            }
            writeWorkspace(out, workspace, element -> NEW);
            return;
        }
        // Sends what changed on the server since the client's in-sync version, unless the client
        // changed it too.
        writeWorkspace(out, workspace, element -> {
            Row row = local.get(key(element.guid));
            if (row == null) {
                return NEW;
            }
            Integer status = row.getInteger("Local Object Status");
            boolean changedHere = status != null && (status.intValue() & LOCAL_CHANGES) != 0;
            boolean changedThere = !element.versionGUID.equalsIgnoreCase(row.getString("Local Object In-Sync Version GUID"));
            return changedThere && !changedHere ? CHANGED : UNSELECTED;
        });
    }

    private void delete(User user, ERRepoFile in) throws Refusal {
        Workspace workspace = workspace(in);
        require(user, DELETE, workspace);
        for (Element element : elements(workspace)) {
            Lock lock = locks.get(key(element.guid));
            if (lock != null && lock.user != user) {
                throw new Refusal(element.name + " is checked out by " + lock.user.name + ". ");
            }
        }
        for (Element element : elements(workspace)) {
            locks.remove(key(element.guid));
        }
        workspaces.remove(workspace);
        assignments.removeIf(assignment -> assignment.workspace == workspace);
    }

    private void getSecurity(User user, ERRepoFile out) throws Refusal {
        if (!allowed(user, ACCESS_SECURITY, null)) {
            require(user, UPDATE_SECURITY, null);
        }
        for (User each : users) {
            boolean checkedOut = locks.values().stream().anyMatch(lock -> lock.user == each);
            out.addRow("User Info").put("User Info Name", each.name)
                    .put("User Info Status", each.active ? "Active" : "Removed")
                    .put("User Info Description", each.description).put("User Info User ID", each.id)
                    .put("User Info Is Logged In", each.loggedIn ? 1 : 0)
                    .put("User Info Items Checked Out", checkedOut ? 1 : 0);
        }
        for (Role role : roles) {
            out.addRow("Role Info").put("Role Name", role.name).put("Role Id", role.id)
                    .put("Role Description", role.description).put("Role Status", "Active");
        }
        writeRolePrivileges(out);
        writeAssignments(out, null);
    }

    private void getMySecurity(User user, ERRepoFile out) {
        writeAssignments(out, user);
        writeRolePrivileges(out);
    }

    private void modifySecurity(User user, ERRepoFile in) throws Refusal {
        require(user, UPDATE_SECURITY, null);
        boolean encrypted = (in.getMiscStatus() & ENCRYPTED_PASSWORDS) != 0;
        for (String type : List.of("User Info", "Role Info", "Role Privilege", "Role Object")) {
            for (Row row : in.getRows()) {
                if (!row.getType().equals(type)) {
                    continue;
                }
                switch (type) {
                    case "User Info" -> modifyUser(row, encrypted);
                    case "Role Info" -> modifyRole(row);
                    case "Role Privilege" -> modifyRolePrivilege(row);
                    default -> modifyAssignment(row);
                }
            }
        }
    }

    private void modifyUser(Row row, boolean encrypted) throws Refusal {
        String status = String.valueOf(row.getString("User Info Status"));
        String name = row.getString("User Info Name");
        String password = row.getString("User Info Password");
        if (password != null && !encrypted) {
            password = encrypt(password);
        }
        if (status.equals("Added")) {
            // A user renamed before it was first sent carries the new name here.
            String newName = row.getString("User Info New User Name");
            if (newName != null && !newName.isBlank()) {
                name = newName;
            }
            if (name == null || name.isBlank() || find(users, null, name) != null) {
                throw new Refusal("A user named " + name + " cannot be added. ");
            }
            addUser(name, password, row.getString("User Info Description"));
            return;
        }
        User user = find(users, row.getInteger("User Info User ID"), name);
        if (user == null) {
            throw new Refusal("The user " + name + " is not in the repository. ");
        }
        boolean protectedUser = user == admin || user.name.equalsIgnoreCase("Admin");
        switch (status) {
            case "Modified" -> {
                String newName = row.getString("User Info New User Name");
                if (newName != null && !newName.isBlank()) {
                    User other = find(users, null, newName);
                    if (other != null && other != user) {
                        throw new Refusal("A user named " + newName + " already exists. ");
                    }
                    user.name = newName;
                }
                if (password != null) {
                    user.password = password;
                }
                user.description = text(row.getString("User Info Description"));
            }
            case "Deleted", "Deactivated" -> {
                if (protectedUser) {
                    throw new Refusal("The user " + user.name + " cannot be deleted or deactivated. ");
                }
                user.active = false;
                user.loggedIn = false;
                if (status.equals("Deleted")) {
                    users.remove(user);
                    assignments.removeIf(assignment -> assignment.user == user);
                    locks.values().removeIf(lock -> lock.user == user);
                }
            }
            case "Reactivated" -> user.active = true;
            default -> {
            }
        }
    }

    private void modifyRole(Row row) throws Refusal {
        String status = String.valueOf(row.getString("Role Status"));
        String name = row.getString("Role Name");
        Role other = find(roles, null, name);
        if (status.equals("Added")) {
            if (name == null || name.isBlank() || other != null) {
                throw new Refusal("A role named " + name + " cannot be added. ");
            }
            addRole(name, row.getString("Role Description"));
            return;
        }
        Role role = find(roles, row.getInteger("Role Id"), name);
        if (role == null) {
            throw new Refusal("The role " + name + " is not in the repository. ");
        }
        boolean seeded = role == superUser || role == noAccess;
        if (status.equals("Modified")) {
            if ((other != null && other != role) || (seeded && !role.name.equals(name)) || name == null || name.isBlank()) {
                throw new Refusal("The role " + role.name + " cannot be renamed to " + name + ". ");
            }
            role.name = name;
            role.description = text(row.getString("Role Description"));
        } else if (status.equals("Deleted")) {
            if (seeded) {
                throw new Refusal("The role " + role.name + " cannot be deleted. ");
            }
            roles.remove(role);
            rolePrivileges.removeIf(rolePrivilege -> rolePrivilege.role == role);
            assignments.removeIf(assignment -> assignment.role == role);
        }
    }

    private void modifyRolePrivilege(Row row) throws Refusal {
        String status = String.valueOf(row.getString("Role Privilege Status"));
        Role role = find(roles, row.getInteger("Role Privilege Role Id"), row.getString("Role Privilege Role Name"));
        int privilege = PRIVILEGES.indexOf(row.getString("Role Privilege Privilege Name")) + 1;
        if (role == null || privilege == 0) {
            if (status.equals("Deleted")) {
                return;
            }
            throw new Refusal("The privilege " + row.getString("Role Privilege Privilege Name") + " of the role "
                    + row.getString("Role Privilege Role Name") + " cannot be granted. ");
        }
        if (status.equals("Deleted")) {
            rolePrivileges.removeIf(each -> each.role == role && each.privilege == privilege);
        } else if (status.equals("Added") && rolePrivileges.stream().noneMatch(each -> each.role == role && each.privilege == privilege)) {
            addRolePrivilege(role, privilege);
        }
    }

    private void modifyAssignment(Row row) throws Refusal {
        String status = String.valueOf(row.getString("Role Object Status"));
        Integer category = row.getInteger("Role Object Category Id");
        Workspace workspace = null;
        if (category != null && category.intValue() == WORKSPACE) {
            workspace = findWorkspace(row.getString("Role Object Object GUID"));
            if (workspace == null) {
                workspace = find(workspaces, row.getInteger("Role Object Diagram Id"), null);
            }
        }
        User user = find(users, row.getInteger("Role Object User Id"), row.getString("Role Object User Name"));
        Role role = find(roles, row.getInteger("Role Object Role Id"), row.getString("Role Object Role Name"));
        if (user == null || role == null || category == null || (category.intValue() == WORKSPACE && workspace == null)) {
            if (status.equals("Deleted")) {
                return;
            }
            throw new Refusal("The user " + row.getString("Role Object User Name") + " cannot be given the role "
                    + row.getString("Role Object Role Name") + ". ");
        }
        Workspace target = workspace;
        Predicate<Assignment> same = each -> each.user == user && each.role == role
                && each.category == category.intValue() && each.workspace == target;
        if (status.equals("Deleted")) {
            assignments.removeIf(same);
        } else if (status.equals("Added") && assignments.stream().noneMatch(same)) {
            addAssignment(user, role, category.intValue(), target);
        }
    }

    private void writeRolePrivileges(ERRepoFile out) {
        for (RolePrivilege rolePrivilege : rolePrivileges) {
            out.addRow("Role Privilege").put("Role Privilege Role Id", rolePrivilege.role.id)
                    .put("Role Privilege Privilege Id", rolePrivilege.privilege)
                    .put("Role Privilege Role Name", rolePrivilege.role.name)
                    .put("Role Privilege Role Description", rolePrivilege.role.description)
                    .put("Role Privilege Privilege Name", PRIVILEGES.get(rolePrivilege.privilege - 1))
                    .put("Role Privilege Category Name", "Repository")
                    .put("Role Privilege Role Privilege Id", rolePrivilege.id)
                    .put("Role Privilege Category Id", REPOSITORY).put("Role Privilege Status", "Active");
        }
    }

    /**
     * Writes the assignments of one user (all if null), repository-level ones first.
     */
    private void writeAssignments(ERRepoFile out, User user) {
        List<Assignment> list = new ArrayList<Assignment>(assignments);
        list.removeIf(assignment -> user != null && assignment.user != user);
        list.sort(Comparator.comparingInt(assignment -> assignment.category));
        for (Assignment assignment : list) {
            Workspace workspace = assignment.workspace;
            int workspaceId = workspace == null ? 0 : workspace.id;
            out.addRow("Role Object").put("Role Object Category Id", assignment.category)
                    .put("Role Object Diagram Id", workspaceId).put("Role Object Ctl Object Id", workspaceId)
                    .put("Role Object Object GUID", workspace == null ? "" : workspace.guid)
                    .put("Role Object Name", workspace == null ? "" : workspace.name)
                    .put("Role Object User Id", assignment.user.id).put("Role Object Role Id", assignment.role.id)
                    .put("Role Object User Name", assignment.user.name)
                    .put("Role Object Role Name", assignment.role.name).put("Role Object Status", "Active");
        }
    }

    /**
     * Writes the workspace with its projects, diagrams and links; the function gives each object's
     * repository status info, and every object not 16 carries its contents.
     */
    private void writeWorkspace(ERRepoFile out, Workspace workspace, ToIntFunction<Element> statusOf) {
        elementRow(out, workspace, workspace.id, statusOf.applyAsInt(workspace));
        Map<String, Integer> projectIds = new HashMap<String, Integer>();
        int diagramId = 0;
        for (Element project : workspace.children) {
            int projectId = projectIds.size() + 1;
            projectIds.put(key(project.guid), projectId);
            elementRow(out, project, projectId, statusOf.applyAsInt(project)).put("Project Workspace Id", workspace.id);
            for (Element diagram : project.children) {
                elementRow(out, diagram, ++diagramId, statusOf.applyAsInt(diagram)).put("Diagram Project Id", projectId);
            }
        }
        int linkId = 0;
        for (Link link : workspace.links.values()) {
            Integer ultimate = projectIds.get(key(link.ultimate));
            Integer parent = projectIds.get(key(link.parent));
            Integer child = projectIds.get(key(link.child));
            if (ultimate != null && parent != null && child != null) {
                out.addRow("Project Link Object").put("Project Link Id", ++linkId)
                        .put("Project Link Workspace Id", workspace.id)
                        .put("Project Link Ultimate Parent Project Id", ultimate)
                        .put("Project Link Parent Project Id", parent).put("Project Link Child Project Id", child)
                        .put("Project Link Object GUID", link.guid).put("Project Link Version GUID", link.versionGUID)
                        .put("Project Link Repository Status Info", UNSELECTED);
            }
        }
    }

    private static Row elementRow(ERRepoFile out, Element element, int id, int status) {
        String kind = element.kind;
        Row row = out.addRow(kind + " Object").put(kind + " Id", id).put(kind + " Name", element.name)
                .put(kind + " Description", element.description).put(kind + " Object GUID", element.guid)
                .put(kind + " Version GUID", element.versionGUID).put(kind + " Repository Status Info", status)
                .put(kind + " Repository Version Number", element.version);
        if (status != UNSELECTED) {
            row.put(kind + " File Contents", element.contents);
        }
        if (element instanceof Workspace) {
            row.put("Workspace Signature GUID", ((Workspace) element).signature);
        }
        return row;
    }

    private static void update(Element element, Row row) {
        String kind = element.kind;
        element.guid = row.getString(kind + " Object GUID");
        element.name = row.getString(kind + " Name");
        element.description = row.getString(kind + " Description");
        element.contents = row.getString(kind + " File Contents");
        String versionGUID = row.getString(kind + " Version GUID");
        element.versionGUID = versionGUID == null || versionGUID.isEmpty() ? newGUID() : versionGUID;
        element.version++;
    }

    private void release(User user, Element element) {
        Lock lock = locks.get(key(element.guid));
        if (lock != null && lock.user == user) {
            locks.remove(key(element.guid));
        }
    }

    /** Removes a project (with its diagrams and links) or a diagram, and their locks. */
    private void remove(Workspace workspace, Element element) {
        if (element == null || element == workspace) {
            return;
        }
        if (workspace.children.remove(element)) {
            String guid = key(element.guid);
            workspace.links.values().removeIf(link -> key(link.ultimate).equals(guid) || key(link.parent).equals(guid)
                    || key(link.child).equals(guid));
            for (Element diagram : element.children) {
                locks.remove(key(diagram.guid));
            }
        }
        for (Element project : workspace.children) {
            project.children.remove(element);
        }
        locks.remove(key(element.guid));
    }

    /**
     * Refuses unless the user may use the workspace (not under "No Access") and holds the
     * privilege (null: none needed) there or repository-wide; "Super User" holds everything.
     */
    private void require(User user, String privilege, Workspace workspace) throws Refusal {
        if (!allowed(user, privilege, workspace)) {
            throw new Refusal(privilege == null ? "You have no access to the workspace " + workspace.name + ". "
                    : "You do not hold the privilege " + privilege + ". ");
        }
    }

    private boolean allowed(User user, String privilege, Workspace workspace) {
        boolean isSuperUser = false;
        boolean denied = false;
        boolean granted = privilege == null;
        for (Assignment assignment : assignments) {
            if (assignment.user != user || (assignment.workspace != null && assignment.workspace != workspace)) {
                continue;
            }
            isSuperUser |= assignment.role == superUser;
            denied |= assignment.role == noAccess;
            for (RolePrivilege rolePrivilege : rolePrivileges) {
                granted |= rolePrivilege.role == assignment.role && PRIVILEGES.get(rolePrivilege.privilege - 1).equals(privilege);
            }
        }
        return isSuperUser || (granted && !denied);
    }

    private Workspace workspace(ERRepoFile in) throws Refusal {
        Workspace workspace = findWorkspace((String) in.getHeader(ERRepoFile.OBJECT_GUID));
        if (workspace == null) {
            throw new Refusal("The workspace is not in the repository. ");
        }
        return workspace;
    }

    private Workspace findWorkspace(String guid) {
        for (Workspace workspace : workspaces) {
            if (key(workspace.guid).equals(key(guid))) {
                return workspace;
            }
        }
        return null;
    }

    /** @return the workspace itself, or its project or diagram with the given GUID */
    private static Element find(Workspace workspace, String guid) {
        for (Element element : elements(workspace)) {
            if (guid != null && key(element.guid).equals(key(guid))) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> elements(Workspace workspace) {
        List<Element> elements = new ArrayList<Element>();
        elements.add(workspace);
        for (Element project : workspace.children) {
            elements.add(project);
            elements.addAll(project.children);
        }
        return elements;
    }

    /** @return the entry with the given id if non-zero, else with the name in any letter case */
    private static <T extends Named> T find(List<T> list, Integer id, String name) {
        for (T each : list) {
            if (id != null && id.intValue() != 0 ? each.id == id.intValue() : name != null && name.equalsIgnoreCase(each.name)) {
                return each;
            }
        }
        return null;
    }

    /** @return the workspace, project and diagram rows, in that order */
    private static List<Row> ordered(List<Row> rows) {
        List<Row> ordered = new ArrayList<Row>();
        for (String kind : List.of("Workspace", "Project", "Diagram")) {
            for (Row row : rows) {
                if (kind.equals(kind(row))) {
                    ordered.add(row);
                }
            }
        }
        return ordered;
    }

    private static Row first(ERRepoFile in, String type) {
        for (Row row : in.getRows()) {
            if (row.getType().equals(type)) {
                return row;
            }
        }
        return null;
    }

    /** @return "Workspace", "Project" or "Diagram" for rows of those types, else null */
    private static String kind(Row row) {
        return switch (row.getType()) {
            case "Workspace Object" -> "Workspace";
            case "Project Object" -> "Project";
            case "Diagram Object" -> "Diagram";
            default -> null;
        };
    }

    private static int status(Row row) {
        String kind = kind(row);
        Integer status = kind == null ? null : row.getInteger(kind + " Repository Status Info");
        return status == null ? 0 : status.intValue();
    }

    private User addUser(String name, String password, String description) {
        User user = new User();
        user.id = nextId++;
        user.name = name;
        user.password = password;
        user.description = text(description);
        users.add(user);
        return user;
    }

    private Role addRole(String name, String description) {
        Role role = new Role();
        role.id = nextId++;
        role.name = name;
        role.description = text(description);
        roles.add(role);
        return role;
    }

    private void addRolePrivilege(Role role, int privilege) {
        RolePrivilege rolePrivilege = new RolePrivilege();
        rolePrivilege.id = nextId++;
        rolePrivilege.role = role;
        rolePrivilege.privilege = privilege;
        rolePrivileges.add(rolePrivilege);
    }

    private void addAssignment(User user, Role role, int category, Workspace workspace) {
        Assignment assignment = new Assignment();
        assignment.user = user;
        assignment.role = role;
        assignment.category = category;
        assignment.workspace = workspace;
        assignments.add(assignment);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String key(String guid) {
        return guid == null ? "" : guid.toUpperCase(Locale.ROOT);
    }

    private static String newGUID() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    private static String encrypt(String password) {
        return IERRepoService.INSTANCE.encryptPassword(password);
    }
}
