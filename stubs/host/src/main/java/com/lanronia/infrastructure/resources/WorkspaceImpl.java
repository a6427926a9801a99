/*
 * Stand-in for the host modelling tool: the workspace implementation.
 */
package com.lanronia.infrastructure.resources;

import java.util.ArrayList;
import java.util.List;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

/**
 * A workspace loaded from its file.
 */
public class WorkspaceImpl implements Workspace {

    public String getUniqueId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getNote() {
        return null;
    }

    public String getLocation() {
        return null;
    }

    public String getBaseDirectory() {
        return null;
    }

    public String getSignatureGUID() {
        return null;
    }

    public void setSignatureGUID(String signatureGUID) {
    }

    public String getVersionGUID() {
        return null;
    }

    public void setVersionGUID(String versionGUID) {
    }

    public void saveFile() {
    }

    public void save() {
    }

    public List<? extends IProject> getAllProjects() {
        return new ArrayList<IProject>();
    }

    public boolean isAutoPublish() {
        return false;
    }

    public boolean isAutoPublishOverride() {
        return true;
    }

    public void setMiscStatus(int miscStatus) {
    }

    public void setDirty(boolean dirty) {
    }
}
