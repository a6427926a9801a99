package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prepare input for Checkout operation.
 */
public class CheckOutInputPackager extends AbstractInputPackager {

    /** selectedObjects. */
    private List<EAObjectProxy> selectedObjects = null;

    /**
     * Constructor.
     * 
     * @param selectedObjects
     *            objs
     */
    public CheckOutInputPackager(List<EAObjectProxy> selectedObjects) {

        this.selectedObjects = selectedObjects;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanronia.repository.core.operation.AbstractInputPackager#packageInput
     * (com.lanronia.repository.core.operation.IRepoOperation)
     */
    @Override
    public IRepoError packageInput(IRepoOperation repoOperation) {

        // The workspace GUID is set before the selections are checked. If the selection check
        // fails, ObjectGUID is already on the operation when the error returns.
        try {
            // Set the workspace GUID.
            setObjectGUID(repoOperation);

            addUserSelections(repoOperation);
        } catch (RepoException e) {
            // A RepoException from either step is returned as the operation's error instead of
            // propagating.
            return e.getRepoError();
        }

        return RepoErrors.SUCCESS;
    }

    /**
     * Set workspace GUID.
     * 
     * @param repoOperation
     *            - operation
     */
    private void setObjectGUID(IRepoOperation repoOperation) {

        Workspace workspace = EARepoOpUtility.getWorkspace();

        String objectGUID =
            EARepoOpUtility.convertXmiToRepoGuid(workspace.getUniqueId());

        repoOperation.setOperationInfo("ObjectGUID", objectGUID);
    }

    /**
     * Add model projects and the other selected objects to user selections.
     * 
     * @param repoOperation
     *            - operation
     * @throws RepoException
     *             exception
     */
    private void addUserSelections(IRepoOperation repoOperation) throws RepoException {

        // Checkout with a null or empty selection fails with a HIGH-level error before anything is
        // added.
        if (this.selectedObjects == null || this.selectedObjects.isEmpty()) {
            throw new RepoException(RepoErrorLevel.HIGH, "No selected object(s).");
        }

        Map<String, IProject> projectMap = new HashMap<String, IProject>();
        Workspace workspace = EARepoOpUtility.getWorkspace();
        // Workspace projects are indexed by XMI ID so that selected projects can be swapped for
        // their workspace instances.
        for (IProject project : workspace.getAllProjects()) {
            projectMap.put(project.getXMIID(), project);
        }

        // Merges the selected objects so that the user selected objects are checked out (instead of
        //the objects in the modeling project.
        List<EAObjectProxy> newList = new ArrayList<EAObjectProxy>();
        for (EAObjectProxy proxy : this.selectedObjects) {
            if (proxy.getObject() instanceof IProject) {
                // For model project, get the project from the workspace.
                IProject project = (IProject) proxy.getObject();

                String xmiid = project.getXMIID();
                // A selected project whose XMI ID is not in the workspace is dropped silently. If
                // every selection is dropped, nothing is added and success is still returned.
                if (projectMap.containsKey(xmiid)) {
                    IProject newProject = projectMap.get(xmiid);

                    // Replace the model project with the project extracted from the workspace.
                    EAObjectProxy newProxy = EAObjectProxy.createProxy(newProject);
                    newList.add(newProxy);
                }
            } else {
                // Objects that are not projects are kept as they are, in selection order.
                newList.add(proxy);
            }
        }

        for (EAObjectProxy proxy : newList) {
            // Every selection is added with the same value, 0.
            EARepoOpUtility.addUserSelection(repoOperation, proxy, Integer.valueOf(0));
        }

    }

}
