/*
 * Stand-in for the host modelling tool: a project (model) loaded from its meta-model.exp.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A project stored as {@code <directory>/meta-model.exp}; its children are child projects and
 * diagram elements.
 */
public class ProjectImpl implements IProject {

    private final String xmiId;
    private final String name;
    private final File directory;
    private final ProjectImpl owner;
    private final List<IVersionableElement> children = new ArrayList<IVersionableElement>();
    private volatile String note = "";
    private volatile String versionGUID;
    private volatile boolean dirty;

    /**
     * @param owner the parent project; null for a top-level project
     */
    public ProjectImpl(String xmiId, String name, File directory, ProjectImpl owner) {
        this.xmiId = xmiId;
        this.name = name;
        this.directory = directory;
        this.owner = owner;
    }

    public String getXMIID() {
        return xmiId;
    }

    public String getUniqueId() {
        return xmiId;
    }

    public IVersionableElement getOwner() {
        return owner;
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

    public File getDirectory() {
        return directory;
    }

    public String getLocation() {
        return new File(directory, "meta-model.exp").getPath();
    }

    public String getVersionGUID() {
        return versionGUID;
    }

    public void setVersionGUID(String versionGUID) {
        this.versionGUID = versionGUID;
    }

    /** A snapshot of the child projects and diagram elements. */
    public synchronized List<IVersionableElement> getChildren() {
        return new ArrayList<IVersionableElement>(children);
    }

    public synchronized void addChild(IVersionableElement child) {
        children.add(child);
    }

    public synchronized boolean removeChild(IVersionableElement child) {
        return children.remove(child);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
