/*
 * Packages check-in input by delegating to a ModificationPackager built from the selected object
 * proxies. A status map, keyed by String, is shared with that packager. Callers may fill the map
 * through getOriginalStatusMap before packageInput runs, because the same instance is handed on.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks in selected objects.
 */
public class CheckInInputPackager extends AbstractInputPackager {
    /** selectedObjects. */
    private List<EAObjectProxy> selectedObjects = null;

    /** The original status map. */
    private Map<String, RepoStatus> originalStatusMap = null;

    /**
     * Constructor.
     * 
     * @param selectedObjects
     *            objs
     */
    public CheckInInputPackager(List<EAObjectProxy> selectedObjects) {
        // The list is kept as the same reference that was passed in, and null is accepted here.
        this.selectedObjects = selectedObjects;
    }

    @Override
    public IRepoError packageInput(IRepoOperation repoOperation) {

        ModificationPackager filePackager = new ModificationPackager(repoOperation, this.selectedObjects);
        // Going through the getter creates the map if nobody has asked for it yet, so the packager
        // gets an empty map rather than null.
        filePackager.setOriginalStatusMap(getOriginalStatusMap());
        return filePackager.packageInput();
    }

    /**
     * Gets the original status map.
     * 
     * @return the original status map
     */
    public Map<String, RepoStatus> getOriginalStatusMap() {

        // The map is created lazily on the first call, and every later call returns that same
        // instance.
        if (this.originalStatusMap == null) {
            this.originalStatusMap = new HashMap<String, RepoStatus>();
        }

        return this.originalStatusMap;
    }

}
