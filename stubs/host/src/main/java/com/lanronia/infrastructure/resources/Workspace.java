/*
 * Stand-in for the host modelling tool: a workspace.
 */
package com.lanronia.infrastructure.resources;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

/**
 * A workspace, stored as {@code <dir>/<Name>/<Name>.exw}.
 */
public interface Workspace extends IRepoElement {

    String getUniqueId();

    String getName();

    String getNote();

    /** Full path of the workspace file. */
    String getLocation();

    /** The workspace directory, with a trailing separator. */
    String getBaseDirectory();

    String getSignatureGUID();

    void setSignatureGUID(String signatureGUID);

    /** Writes the workspace file at once; may run off the UI thread. */
    void saveFile();

    /** Writes the workspace file and every dirty project and diagram file. */
    void save();

    /** All projects, top-level and nested, in a stable order. */
    List<? extends IProject> getAllProjects();

    boolean isAutoPublish();

    boolean isAutoPublishOverride();

    void setMiscStatus(int miscStatus);
}
