/*
 * Stand-in for the host modelling tool: a workspace with its projects and diagrams, read from and
 * written to its files.
 */
package com.lanronia.infrastructure.resources;

import com.lanronia.commons.utils.RandomGUID;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectImpl;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * A workspace stored as {@code <dir>/<Name>/<Name>.exw}. The workspace file lists the top-level
 * projects by relative path; each project file lists its child projects and diagrams. Every file
 * holds the id, note and version GUID of its own object.
 */
public class WorkspaceImpl implements Workspace {

    private static final int AUTO_PUBLISH = 0x02000000;

    private final File file;
    private final String uniqueId;
    private final String name;
    private final List<ProjectImpl> projects = new ArrayList<ProjectImpl>();
    private volatile String note = "";
    private volatile String versionGUID;
    private volatile String signatureGUID;
    private volatile int miscStatus;
    private volatile boolean dirty;

    /**
     * A workspace that is not stored; used by {@code NullWorkspace}.
     */
    protected WorkspaceImpl(String uniqueId) {
        this(null, uniqueId, "");
    }

    private WorkspaceImpl(File file, String uniqueId, String name) {
        this.file = file;
        this.uniqueId = uniqueId;
        this.name = name;
    }

    /**
     * A new, empty workspace in {@code <parentDir>/<name>/<name>.exw}; nothing is written yet.
     */
    public static WorkspaceImpl create(File parentDir, String name) {
        WorkspaceImpl workspace = new WorkspaceImpl(new File(new File(parentDir, name), name + ".exw").getAbsoluteFile(), newId(), name);
        workspace.dirty = true;
        return workspace;
    }

    /**
     * Reads a workspace with its projects and diagrams from its files.
     */
    public static WorkspaceImpl load(String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        IMemento root = read(file);
        String name = file.getName().substring(0, file.getName().length() - ".exw".length());
        WorkspaceImpl workspace = new WorkspaceImpl(file, root.getString("id"), value(root.getString("name"), name));
        workspace.note = value(root.getString("note"), "");
        workspace.versionGUID = root.getString("versionGUID");
        workspace.signatureGUID = root.getString("signatureGUID");
        Integer status = root.getInteger("miscStatus");
        workspace.miscStatus = status == null ? 0 : status.intValue();
        for (IMemento child : root.getChildren("Project")) {
            ProjectImpl project = loadProject(new File(file.getParentFile(), child.getString("path")).getParentFile(), null);
            if (project != null) {
                workspace.projects.add(project);
            }
        }
        return workspace;
    }

    private static ProjectImpl loadProject(File dir, ProjectImpl owner) throws IOException {
        File projectFile = new File(dir, "meta-model.exp");
        if (!projectFile.isFile()) {
            return null;
        }
        IMemento root = read(projectFile);
        IMemento data = root.getChild("Project");
        ProjectImpl project = new ProjectImpl(data.getString("xmi.id"), value(data.getString("name"), dir.getName()), dir, owner);
        project.setNote(data.getString("note"));
        project.setVersionGUID(data.getString("versionGUID"));
        for (IMemento child : root.getChildren()) {
            if ("ChildProject".equals(child.getType())) {
                ProjectImpl childProject = loadProject(new File(dir, child.getString("dir")), project);
                if (childProject != null) {
                    project.addChild(childProject);
                }
            } else if ("Diagram".equals(child.getType())) {
                File diagramFile = new File(dir, child.getString("file"));
                if (diagramFile.isFile()) {
                    IMemento diagramData = read(diagramFile);
                    DiagramImpl diagram = new DiagramImpl(diagramData.getString("xmi.id"), diagramFile.getName(), project);
                    diagram.setNote(diagramData.getString("note"));
                    diagram.setVersionGUID(diagramData.getString("versionGUID"));
                    diagram.setText(diagramData.getTextData());
                    project.addChild(diagram);
                }
            }
        }
        return project;
    }

    /** A new id: {@code DCE.} and an upper-case GUID. */
    public static String newId() {
        return "DCE." + new RandomGUID().toString();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    public String getLocation() {
        return file == null ? "" : file.getPath();
    }

    public String getBaseDirectory() {
        return file == null ? "" : file.getParent() + File.separator;
    }

    public String getSignatureGUID() {
        return signatureGUID;
    }

    public void setSignatureGUID(String signatureGUID) {
        this.signatureGUID = signatureGUID;
    }

    public String getVersionGUID() {
        return versionGUID;
    }

    public void setVersionGUID(String versionGUID) {
        this.versionGUID = versionGUID;
    }

    public boolean isAutoPublish() {
        return (miscStatus & AUTO_PUBLISH) != 0;
    }

    /** True for every stored workspace: the stand-in lets the user choose auto-publish on check-in. */
    public boolean isAutoPublishOverride() {
        return file != null;
    }

    public void setMiscStatus(int miscStatus) {
        this.miscStatus = miscStatus;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** True when the workspace, a project or a diagram has unsaved changes. */
    public boolean isDirty() {
        if (dirty) {
            return true;
        }
        for (ProjectImpl project : getAllProjects()) {
            if (project.isDirty()) {
                return true;
            }
            for (Object child : project.getChildren()) {
                if (child instanceof DiagramImpl && ((DiagramImpl) child).isDirty() && !((DiagramImpl) child).isDeleted()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The top-level projects. */
    public synchronized List<ProjectImpl> getProjects() {
        return new ArrayList<ProjectImpl>(projects);
    }

    public synchronized void addProject(ProjectImpl project) {
        projects.add(project);
    }

    public synchronized boolean removeProject(ProjectImpl project) {
        return projects.remove(project);
    }

    public List<ProjectImpl> getAllProjects() {
        List<ProjectImpl> all = new ArrayList<ProjectImpl>();
        addAll(getProjects(), all);
        return all;
    }

    private static void addAll(List<?> elements, List<ProjectImpl> all) {
        for (Object element : elements) {
            if (element instanceof ProjectImpl) {
                all.add((ProjectImpl) element);
                addAll(((ProjectImpl) element).getChildren(), all);
            }
        }
    }

    /** The project or diagram, not deleted, with that XMI id; null if none. */
    public IVersionableElement findElement(String xmiId) {
        for (ProjectImpl project : getAllProjects()) {
            if (project.getXMIID().equals(xmiId)) {
                return project;
            }
            for (IVersionableElement child : project.getChildren()) {
                if (child instanceof DiagramImpl && !((DiagramImpl) child).isDeleted() && child.getXMIID().equals(xmiId)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Writes the workspace file.
     */
    public synchronized void saveFile() {
        if (file == null) {
            return;
        }
        XMLMemento root = XMLMemento.createWriteRoot("Workspace");
        put(root, "id", uniqueId);
        put(root, "name", name);
        put(root, "note", note);
        put(root, "versionGUID", versionGUID);
        put(root, "signatureGUID", signatureGUID);
        root.putInteger("miscStatus", miscStatus);
        for (ProjectImpl project : projects) {
            root.createChild("Project").putString("path", project.getName() + "/meta-model.exp");
        }
        write(file, root);
        dirty = false;
    }

    /**
     * Writes the workspace file when dirty and every dirty project and diagram file, then tells
     * the workspace listeners. Deleted diagrams are neither written nor listed.
     */
    public void save() {
        if (file == null) {
            return;
        }
        if (dirty) {
            saveFile();
        }
        for (ProjectImpl project : getAllProjects()) {
            List<IVersionableElement> children = project.getChildren();
            if (project.isDirty()) {
                XMLMemento root = XMLMemento.createWriteRoot("XMI");
                root.putString("xmi.version", "1.2");
                IMemento data = root.createChild("Project");
                put(data, "xmi.id", project.getXMIID());
                put(data, "name", project.getName());
                put(data, "note", project.getNote());
                put(data, "versionGUID", project.getVersionGUID());
                for (IVersionableElement child : children) {
                    if (child instanceof ProjectImpl) {
                        root.createChild("ChildProject").putString("dir", ((ProjectImpl) child).getName());
                    } else if (child instanceof DiagramImpl && !((DiagramImpl) child).isDeleted()) {
                        IMemento entry = root.createChild("Diagram");
                        put(entry, "xmi.id", child.getXMIID());
                        put(entry, "file", ((DiagramImpl) child).getFilename());
                    }
                }
                write(new File(project.getLocation()), root);
                project.setDirty(false);
            }
            for (IVersionableElement child : children) {
                if (child instanceof DiagramImpl && ((DiagramImpl) child).isDirty() && !((DiagramImpl) child).isDeleted()) {
                    DiagramImpl diagram = (DiagramImpl) child;
                    XMLMemento root = XMLMemento.createWriteRoot("Diagram");
                    put(root, "xmi.id", diagram.getXMIID());
                    put(root, "note", diagram.getNote());
                    put(root, "versionGUID", diagram.getVersionGUID());
                    root.putTextData(diagram.getText());
                    write(new File(diagram.getLocation()), root);
                    diagram.setDirty(false);
                }
            }
        }
        WorkspaceManager.workspaceSaved(this);
    }

    private static String value(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static void put(IMemento memento, String key, String value) {
        if (value != null) {
            memento.putString(key, value);
        }
    }

    private static IMemento read(File file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            return XMLMemento.createReadRoot(reader);
        } catch (WorkbenchException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /** Writes the document without a trailing line end, so an XMI file ends in its end tag. */
    private static void write(File file, XMLMemento root) {
        try {
            StringWriter text = new StringWriter();
            root.save(text);
            file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file)) {
                writer.write(text.toString().stripTrailing());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't write " + file, e);
        }
    }
}
