/*
 * Stand-in for the host modelling tool: a diagram, both its model element and its handle.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.io.File;

/**
 * A diagram stored as a file beside its project file. The diagram has no drawing; its content is
 * plain text.
 */
public class DiagramImpl implements IDiagramElement, IProxyDiagram {

    /** Extension of diagram files. */
    public static final String EXTENSION = ".diagram";

    private final String xmiId;
    private final String filename;
    private final IProject project;
    private volatile String note = "";
    private volatile String text = "";
    private volatile String versionGUID;
    private volatile boolean dirty;
    private volatile boolean deleted;

    /**
     * @param filename the bare file name
     */
    public DiagramImpl(String xmiId, String filename, IProject project) {
        this.xmiId = xmiId;
        this.filename = filename;
        this.project = project;
    }

    public String getXMIID() {
        return xmiId;
    }

    public IVersionableElement getOwner() {
        return project;
    }

    public IProject getProject() {
        return project;
    }

    public IDiagramElement getDiagramElement() {
        return this;
    }

    public String getFilename() {
        return filename;
    }

    /** The file name without its extension. */
    public String getName() {
        return filename.endsWith(EXTENSION) ? filename.substring(0, filename.length() - EXTENSION.length()) : filename;
    }

    public String getLocation() {
        return new File(new File(project.getLocation()).getParentFile(), filename).getPath();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    /** The diagram's content. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getVersionGUID() {
        return versionGUID;
    }

    public void setVersionGUID(String versionGUID) {
        this.versionGUID = versionGUID;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
