/*
 * Builds the input tree for a repository operation from the open workspace. First it records a
 * status code for the workspace, for each project and for each project's direct diagram children.
 * It also gives them new version GUIDs where needed, marks them dirty and saves the workspace on
 * the UI thread. Then it creates a Workspace repo object, attaches Project, Diagram and
 * ProjectLink objects, and registers each as a user selection on the operation. The create steps
 * read the status map that the update steps fill, so packageInput must keep its order. For
 * CHECK_IN it also packages flagged deleted projects and diagrams under the selected objects.
 */
package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoFileUtility;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.errepo.client.types.ERRepoIdentifiers;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;

public class ModificationPackager {
    /**
     * The workspace, each project and each project link all carry this same workspace id.
     */
    private static final int WORKSPACE_ID = 1;

    /**
     * The counters start at zero and the getNext methods pre-increment, so the first project,
     * diagram and link each get id 1.
     */
    private int projectId = 0;
    private int diagramId = 0;
    private int projectLinkId = 0;

    /**
     * Set in packageInput before any project, link or deleted object is created, because those
     * methods add their objects as children of it.
     */
    private IRepoObject workspace;
    /**
     * Holds the packaged Project objects, keyed by repo GUID. Link creation and deleted diagrams
     * look up parents here, so each project must be put in before anything refers to it.
     */
    private Map<String, IRepoObject> repoProjectMap;
    private IRepoOperation operation;
    private List <EAObjectProxy> selectedObjects;
    /**
     * Selected proxies keyed by object GUID. Whether a GUID is in here decides its status code,
     * whether it gets a new version GUID, and its mod status.
     */
    private Map <String, EAObjectProxy> objectMap;
    /**
     * Status codes computed during the update phase. The create methods read them back by the same
     * converted GUID.
     */
    private Map <String, Integer> repoStatusMap;
    /**
     * Stays null unless setOriginalStatusMap is called, and then saveOriginalStatus does nothing.
     */
    private Map <String, RepoStatus> repoOriginalStatusMap = null;

    /**
     * selectedObjects may be null, which is treated as an empty selection.
     */
    public ModificationPackager(IRepoOperation operation, List<EAObjectProxy> selectedObjects) {
        this.operation = operation;
        this.selectedObjects = selectedObjects;
    }

    /**
     * Returns the error of the first RepoException, and SUCCESS otherwise. Steps that already ran
     * are not undone: version GUIDs, dirty flags and the saved workspace stay changed. Only
     * RepoException is caught; other exceptions propagate.
     */
    public IRepoError packageInput() {
        try {
            initObjectMap();
            updateWorkspace();
            updateAllProjects();
            // The save runs after the update steps, so it covers the version GUIDs and dirty flags
            // they set.
            saveWorkspace();
            workspace = createRepoWorkspace();  	// package local member variable
            // The workspace is added as input before projects and links are attached to it as
            // children.
            operation.addInput(workspace);
            addAllRepoProjects();
            // This runs last: deleted diagrams find their parents in repoProjectMap, which
            // addAllRepoProjects and the deleted-project pass fill.
            addAllDeletedObjects();
        } catch (RepoException e) {
            return e.getRepoError();
        }
        return RepoErrors.SUCCESS;
    }

    private Map <String, EAObjectProxy> getObjectMap() {
        if (objectMap == null)
            objectMap = new HashMap<String, EAObjectProxy> ();
        return objectMap;
    }

    // map the selected objects by GUID; outside of an Add operation at least
    // one object must be selected.
    private void initObjectMap() throws RepoException {
        // If two proxies share a GUID, the later one replaces the earlier.
        for (EAObjectProxy proxy : getSelectedObjects())
            getObjectMap().put(proxy.getObjectGUID(), proxy);

        // An ADD operation may run with an empty selection and then packages the whole workspace.
        if (getObjectMap().isEmpty() && operation.getOperation() != OperationType.ADD)
            throw new RepoException(RepoErrorLevel.HIGH, "No selected object(s).");
    }

    private List<EAObjectProxy> getSelectedObjects() {
        if (selectedObjects == null)
            return Collections.emptyList();
        return selectedObjects;
    }

    /**
     * Runs synchronously on the display thread. Marking the workspace dirty first forces it to
     * count as modified when saved. The cast requires the workspace to be a WorkspaceImpl.
     */
    private void saveWorkspace() {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
            public void run() {
                Workspace eaworkspace = EARepoOpUtility.getWorkspace();
                ((WorkspaceImpl)eaworkspace).setDirty( true);
                eaworkspace.save();
            }
        });
    }

    /**
     * Pre-increment: the counter itself is the last id handed out.
     */
    private int getNextProjectId() {
        return ++projectId;
    }

    private int getNextProjectLinkId() {
        return ++projectLinkId;
    }

    private int getNextDiagramId() {
        return ++diagramId;
    }

    private Map<String, Integer> getRepoStatusMap() {
        if (repoStatusMap == null)
            repoStatusMap = new HashMap<String, Integer> ();
        return repoStatusMap;
    }

    /**
     * The status is recorded before the version GUID is updated. createRepoWorkspace later reads
     * this map entry.
     */
    private void updateWorkspace() {
        Workspace eaworkspace = EARepoOpUtility.getWorkspace();
        String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(eaworkspace.getUniqueId());
        Integer repoStatus = getRepoStatus(objectGUID);
        getRepoStatusMap().put(objectGUID, repoStatus);
        updateVersionGUID(objectGUID, eaworkspace);
    }

    //	set the dirty flags of all open diagrams.
    protected void dirtyAllDiagrams() {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
            public void run() {
                IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
                List<IDiagram> diagrams = manager.getOpenDiagrams(false);
                for (IDiagram diagram : diagrams) {
                    diagram.setDirty(true);
                }
            }
        });
    }

    /**
     * Only direct children of each project that are diagram elements are visited. The same walk in
     * addAllRepoProjects must find the same diagrams in the status map.
     */
    private void updateAllProjects() {
        Workspace eaworkspace = EARepoOpUtility.getWorkspace();
        List<? extends IProject> projectList = eaworkspace.getAllProjects();
        for (IProject project : projectList) {
            String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(project.getUniqueId());
            Integer repoStatus = getRepoStatus(objectGUID);
            getRepoStatusMap().put(objectGUID, repoStatus);
            updateVersionGUID(objectGUID, project);
            project.setDirty(true);

            List children = project.getChildren();
            for (Object child : children) {
                if (child instanceof IDiagramElement) {
                    IDiagramElement diagram = (IDiagramElement)child;
                    updateDiagram(diagram);
                }
            }
        }
    }

    /**
     * Diagrams without an XMI id get no status entry. createRepoDiagram applies the same check, so
     * it never looks one up.
     */
    private void updateDiagram(IDiagramElement diagram) {
        if (diagram.getXMIID() == null ||
            diagram.getXMIID().length() == 0)
            return;

        String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(diagram.getXMIID());
        Integer repoStatus = getRepoStatus(objectGUID);
        getRepoStatusMap().put(objectGUID, repoStatus);
        updateVersionGUID(objectGUID, diagram);
        diagram.setDirty(true);
    }

    /**
     * The workspace GUID is also stored as the operation's "ObjectGUID" info.
     */
    private IRepoObject createRepoWorkspace() throws RepoException {
        Workspace eaworkspace = EARepoOpUtility.getWorkspace();
        IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Workspace");

        String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(eaworkspace.getUniqueId());
        operation.setOperationInfo("ObjectGUID", objectGUID);
        Integer repoStatus = getRepoStatusMap().get(objectGUID);
        Integer sdStatus = ERRepoIdentifiers.getSDStatus(repoStatus);
        String versionGUID = eaworkspace.getVersionGUID();

        // File contents are attached unless the status is 16 or 0. For example, an ADD gives 32,
        // so the contents are sent. A non-ADD operation that did not select the workspace gives
        // 16, so they are left out.
        if (!repoStatus.equals(16) &&
            !repoStatus.equals(0)) {
            String fileText = EARepoFileUtility.getFileText(eaworkspace.getLocation());
            EARepoOpUtility.setProperty(repoObject, "Workspace File Contents", fileText);
        }

        EARepoOpUtility.setProperty(repoObject, "Workspace Name", eaworkspace.getName());
        EARepoOpUtility.setProperty(repoObject, "Workspace Description", eaworkspace.getNote());
        EARepoOpUtility.setProperty(repoObject, "Workspace Id", WORKSPACE_ID);
        EARepoOpUtility.setProperty(repoObject, "Workspace Object GUID", objectGUID);
        EARepoOpUtility.setProperty(repoObject, "Workspace Repository Status Info", repoStatus);
        EARepoOpUtility.setProperty(repoObject, "Workspace Version GUID", versionGUID);
        EARepoOpUtility.addUserSelection(operation, objectGUID, sdStatus, "EAWORKSPACE", versionGUID);

        // The prior status is captured before setRepoStatus replaces it.
        saveOriginalStatus(objectGUID);
        EARepoOpUtility.setRepoStatus(eaworkspace, getModStatus(objectGUID));
        return repoObject;
    }

    /**
     * Unselected objects keep the mod status already held by the status manager. Selected objects,
     * and unselected ones with no status, get 2097152.
     */
    private Integer getModStatus(String objectGUID) {
        EAObjectProxy proxy = getObjectMap().get(objectGUID);
        if (proxy == null) {
            RepoStatus origRepoStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(objectGUID);
            if (origRepoStatus != null)
                return origRepoStatus.getModStatus();
        }
        return 2097152;
    }

    /**
     * Example: for ADD every object gets 32. Otherwise an unselected object gets 16, a selected
     * proxy with an empty or null version GUID gets 32, and a selected proxy with a version GUID
     * gets 2.
     */
    private Integer getRepoStatus(String objectGUID) {
        if (operation.getOperation() == OperationType.ADD)
            return 32;

        EAObjectProxy proxy = getObjectMap().get(objectGUID);
        if (proxy == null)
            return 16;

        String versionGUID = proxy.getVersionGUID();
        if (versionGUID == null || versionGUID.length() == 0)
            return 32;
        return 2;
    }

    private void addAllRepoProjects() throws RepoException {
        Workspace eaworkspace = EARepoOpUtility.getWorkspace();
        List<? extends IProject> projectList = eaworkspace.getAllProjects();

        //	Create all projects before creating the project links, because we
        //	must load all the projects in memory before creating any project
        //	links.
        for (IProject project : projectList) {
            IRepoObject repoObject = createRepoProject(project, workspace);
            // Keyed by the converted XMI id, which is the same key the link loop below uses for
            // both child and parent.
            getRepoProjectMap().put(EARepoOpUtility.convertXmiToRepoGuid(project.getXMIID()), repoObject);

            List children = project.getChildren();
            for (Object child : children) {
                if (child instanceof IDiagramElement) {
                    IDiagramElement diagram = (IDiagramElement)child;
                    // createRepoDiagram attaches the diagram to repoObject itself, so its return
                    // value is not needed here.
                    createRepoDiagram(diagram, repoObject);
                }
            }
        }

        //	now create the project links
        for (IProject child : projectList) {
            // A project with no owner gets repoParent set to itself a few lines down.
            IProject parent = (IProject) child.getOwner();
            IRepoObject repoParent = null;
            IRepoObject repoChild = getRepoProjectMap().get  (EARepoOpUtility.convertXmiToRepoGuid(child.getXMIID()));

            if (parent != null)
                repoParent = getRepoProjectMap().get (EARepoOpUtility.convertXmiToRepoGuid(parent.getXMIID()));
            else
                repoParent = repoChild;

            String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(child.getXMIID());
            Integer repoStatus = getRepoStatusMap().get(objectGUID);
            Integer sdStatus = ERRepoIdentifiers.getSDStatus(repoStatus);
            // Status 16 marks a project that is in the workspace but was not selected.
            boolean isParentOnly = EARepoOpUtility.isFlagOn(repoStatus, 16);

            // Every project needs an entry in the status manager at this point, since its mod
            // status is read straight away.
            RepoStatus currentStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(objectGUID);
            int modStatus = currentStatus.getModStatus();
            boolean isNew = EARepoOpUtility.isFlagOn(modStatus, 131072);
            boolean isAddOp =  operation.getOperation() == OperationType.ADD;
            // The project counts as modified when its SD status lacks the 2097152 bit.
            boolean isModified = !EARepoOpUtility.isFlagOn(sdStatus, 2097152);

            //	if this project was just added to the repository AND it was
            //	a parent only, then don't create a project link for it.
            //
            //	the second condition is for when the workspace was never in
            //	the repository, and is being completely checked in so we should
            //	create ALL the project links.
            if ((isNew && isParentOnly) || (isModified == false && isAddOp == false))
                continue;

            createRepoProjectLink(repoChild, repoParent, child);
        }
    }

    /**
     * For ADD or a selected object, a fresh GUID is written onto the element. Otherwise the
     * element's current version GUID is returned unchanged.
     */
    private String updateVersionGUID(String objectGUID, IRepoElement repoElement) {
        EAObjectProxy proxy = getObjectMap().get(objectGUID);
        String versionGUID;

        if (operation.getOperation() == OperationType.ADD || proxy != null) {
            versionGUID = EARepoOpUtility.createGUID();
            repoElement.setVersionGUID(versionGUID);
        } else {
            versionGUID = repoElement.getVersionGUID();
        }
        return versionGUID;
    }

    private IRepoObject createRepoProject(IProject project, IRepoObject parent) throws RepoException {
        IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Project");
        String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(project.getUniqueId());
        Integer repoStatus = getRepoStatusMap().get(objectGUID);
        Integer sdStatus = ERRepoIdentifiers.getSDStatus(repoStatus);
        String versionGUID = project.getVersionGUID();

        if (!repoStatus.equals(16) &&
            !repoStatus.equals(0)) {
            String fileText = EARepoFileUtility.getFileText(project.getLocation());
            EARepoOpUtility.setProperty(repoObject, "Project File Contents", fileText);
        }

        EARepoOpUtility.setProperty(repoObject, "Project Name", project.getName());
        EARepoOpUtility.setProperty(repoObject, "Project Description", project.getNote());
        EARepoOpUtility.setProperty(repoObject, "Project Workspace Id", WORKSPACE_ID);
        // Ids follow the order of getAllProjects. Diagrams and links copy this "Project Id" to
        // refer to the project.
        EARepoOpUtility.setProperty(repoObject, "Project Id", getNextProjectId());
        EARepoOpUtility.setProperty(repoObject, "Project Object GUID", objectGUID);
        EARepoOpUtility.setProperty(repoObject, "Project Repository Status Info", repoStatus);
        EARepoOpUtility.setProperty(repoObject, "Project Version GUID", versionGUID);

        // Every project goes directly under the workspace whatever its nesting. The hierarchy is
        // carried by the ProjectLink objects instead.
        workspace.addChild(repoObject);

        EARepoOpUtility.addUserSelection(operation, objectGUID, sdStatus, "EAPROJECT", versionGUID);

        saveOriginalStatus(objectGUID);
        EARepoOpUtility.setRepoStatus(project, getModStatus(objectGUID));
        return repoObject;
    }

    //	map that receives the repository status of each packaged object
    //	before it is changed
    public void setOriginalStatusMap(Map <String, RepoStatus> originalStatusMap) {
        repoOriginalStatusMap = originalStatusMap;
    }

    /**
     * Only non-null statuses are stored, and a later call for the same GUID overwrites the earlier
     * entry.
     */
    private void saveOriginalStatus(String objectGUID) {
        if (repoOriginalStatusMap == null)
            return;

        RepoStatus repoStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(objectGUID);
        if (repoStatus != null && objectGUID != null)
            repoOriginalStatusMap.put(objectGUID, repoStatus);
    }

    /**
     * Returns null and packages nothing when the diagram has no XMI id or no proxy diagram matches
     * it.
     */
    private IRepoObject createRepoDiagram(IDiagramElement diagram, IRepoObject parent) throws RepoException {
        if (diagram.getXMIID() == null ||
            diagram.getXMIID().length() == 0)
            return null;

        IProxyDiagram proxyDiagram = ProxyDiagramManager.getDiagramByXMIID(diagram.getXMIID());
        if (proxyDiagram == null)
            return null;

        String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(diagram.getXMIID());
        IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Diagram");

        String fileName = diagram.getFilename();
        // Keeps only the text after the last backslash, for example "C:\models\a.diag" becomes
        // "a.diag". With no backslash, lastIndexOf gives -1 and substring(0) keeps the whole name.
        int index = fileName.lastIndexOf('\\');
        fileName = fileName.substring(index+1);

        Integer repoStatus = getRepoStatusMap().get(objectGUID);
        Integer sdStatus = ERRepoIdentifiers.getSDStatus(repoStatus);
        String versionGUID = diagram.getVersionGUID();

        if (!repoStatus.equals(16) &&
            !repoStatus.equals(0)) {
            // The contents come from the proxy diagram's location, not from the diagram element.
            String fileText = EARepoFileUtility.getFileText(proxyDiagram.getLocation());
            EARepoOpUtility.setProperty(repoObject, "Diagram File Contents", fileText);
        }

        EARepoOpUtility.setProperty(repoObject, "Diagram Name", fileName);
        EARepoOpUtility.setProperty(repoObject, "Diagram Description", diagram.getNote());
        // Copies the parent's "Project Id", so the parent project must already have been created.
        EARepoOpUtility.setProperty(repoObject, "Diagram Project Id", EARepoOpUtility.getProperty(parent, "Project Id"));
        EARepoOpUtility.setProperty(repoObject, "Diagram Id", getNextDiagramId());
        EARepoOpUtility.setProperty(repoObject, "Diagram Object GUID", objectGUID);
        EARepoOpUtility.setProperty(repoObject, "Diagram Repository Status Info", repoStatus);
        EARepoOpUtility.setProperty(repoObject, "Diagram Version GUID", versionGUID);

        parent.addChild(repoObject);

        EARepoOpUtility.addUserSelection(operation, objectGUID, sdStatus, "EADIAGRAM", versionGUID);

        saveOriginalStatus(objectGUID);
        EARepoOpUtility.setRepoStatus(diagram, getModStatus(objectGUID));
        return repoObject;
    }

    //	walks up the owners to the topmost element below the workspace
    private IRepoObject getUltimateParent(IProject project) {
        Object element = project;
        Object topElement;

        do {
            if (element == null)
                return null;

            topElement = element;
            element = ((IVersionableElement)element).getOwner();
        } while (element != null && !(element instanceof Workspace));

        return getRepoProjectMap().get(EARepoOpUtility.convertXmiToRepoGuid(((IVersionableElement)topElement).getXMIID()));
    }

    private IRepoObject createRepoProjectLink(IRepoObject child, IRepoObject parent, IProject project) {
        IRepoObject ultimateParent = getUltimateParent(project);
        // Each link gets fresh object and version GUIDs, status 32 and selection mod status
        // 131072, so it is always packaged as new.
        String objectGUID = EARepoOpUtility.createGUID();
        String versionGUID = EARepoOpUtility.createGUID();

        IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("ProjectLink");

        EARepoOpUtility.setProperty(repoObject, "Project Link Id", getNextProjectLinkId());
        EARepoOpUtility.setProperty(repoObject, "Project Link Object GUID", objectGUID);
        EARepoOpUtility.setProperty(repoObject, "Project Link Version GUID", versionGUID);
        EARepoOpUtility.setProperty(repoObject, "Project Link Workspace Id", WORKSPACE_ID);
        EARepoOpUtility.setProperty(repoObject, "Project Link Ultimate Parent Project Id", EARepoOpUtility.getProperty(ultimateParent, "Project Id"));
        EARepoOpUtility.setProperty(repoObject, "Project Link Parent Project Id", EARepoOpUtility.getProperty(parent, "Project Id"));
        EARepoOpUtility.setProperty(repoObject, "Project Link Child Project Id", EARepoOpUtility.getProperty(child, "Project Id"));
        EARepoOpUtility.setProperty(repoObject, "Project Link Repository Status Info", 32);

        workspace.addChild(repoObject);

        EARepoOpUtility.addUserSelection(operation, objectGUID, Integer.valueOf(131072), "EAPROJECT_LINK", versionGUID);

        return repoObject;
    }

    private Map<String, IRepoObject> getRepoProjectMap() {
        if (repoProjectMap == null)
            repoProjectMap = new HashMap<String, IRepoObject> ();
        return repoProjectMap;
    }

    /**
     * Runs only for CHECK_IN. Starting from the selected GUIDs, it grows a set of descendants
     * whose status has the 262144 flag, then packages the flagged projects and diagrams in that
     * set.
     */
    private void addAllDeletedObjects() {
        if (operation.getOperation() != OperationType.CHECK_IN)
            return;

        Set<String> parentSet = new HashSet <String> ();

        //	create a parent set to resync all children of the selected
        //	projects.   This is used to recheckin (resync) deleted objects.
        for (EAObjectProxy proxy : selectedObjects)
            parentSet.add(proxy.getObjectGUID());

        //	find all children that were deleted and will be resynced later
        boolean foundParent = true;
        // Each pass adds flagged entries whose parent is already in the set, and it stops after a
        // pass adds nothing. Example: selected P, deleted project Q under P, deleted diagram D
        // under Q; Q and then D join. The set only grows, so the loop ends.
        while (foundParent) {
            foundParent = false;
            List<RepoStatus> repoStatusList = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatusList();

            for (RepoStatus repoStatus : repoStatusList) {
                int modStatus = repoStatus.getModStatus();

                if (EARepoOpUtility.isFlagOn(modStatus, 262144)) {
                    String parentObjectGUID = repoStatus.getParentObjectGUID();
                    String objectGUID = repoStatus.getObjectGUID();

                    if (parentSet.contains(parentObjectGUID) && !parentSet.contains(objectGUID)) {
                        parentSet.add(repoStatus.getObjectGUID());
                        foundParent = true;
                    }
                }
            }
        }

        //	get all projects that were deleted and will be resynced
        List<RepoStatus> repoStatusList = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatusList();
        for (RepoStatus repoStatus : repoStatusList) {
            int modStatus = repoStatus.getModStatus();

            if (EARepoOpUtility.isFlagOn(modStatus, 262144)) {
                String parentObjectGUID = repoStatus.getParentObjectGUID();
                String objectGUID = repoStatus.getObjectGUID();
                String type = repoStatus.getObjectType();
                String versionGUID = repoStatus.getVersionGUID();

                if ((parentSet.contains(parentObjectGUID) || parentSet.contains(objectGUID))
                    && type.equals("EAPROJECT")) {
                    IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Project");

                    EARepoOpUtility.setProperty(repoObject, "Project Id", getNextProjectId());
                    EARepoOpUtility.setProperty(repoObject, "Project Object GUID", objectGUID);
                    // Deleted objects are packaged with status info 1 and carry only their id,
                    // GUID and version GUID.
                    EARepoOpUtility.setProperty(repoObject, "Project Repository Status Info", 1);
                    EARepoOpUtility.setProperty(repoObject, "Project Version GUID", versionGUID);

                    workspace.addChild(repoObject);
                    getRepoProjectMap().put(objectGUID, repoObject);

                    // The status entry is removed once the project is packaged.
                    IRepoService.INSTANCE.getRepoStatusManager().removeRepoStatus(objectGUID);
                    EARepoOpUtility.addUserSelection(operation, objectGUID, modStatus, type, versionGUID);
                }
            }
        }

        //	get all diagrams that were deleted and will be resynced
        for (RepoStatus repoStatus : repoStatusList) {
            int modStatus = repoStatus.getModStatus();

            if (EARepoOpUtility.isFlagOn(modStatus, 262144)) {
                String type = repoStatus.getObjectType();
                String parentObjectGUID = repoStatus.getParentObjectGUID();
                String objectGUID = repoStatus.getObjectGUID();
                String versionGUID = repoStatus.getVersionGUID();

                if ((parentSet.contains(parentObjectGUID) || parentSet.contains(objectGUID))
                    && type.equals("EADIAGRAM")) {
                    // The parent must be a packaged project, either live or deleted, for addChild
                    // below to work.
                    IRepoObject parentObject = getRepoProjectMap().get (parentObjectGUID);
                    IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Diagram");

                    EARepoOpUtility.setProperty(repoObject, "Diagram Id", getNextDiagramId());
                    EARepoOpUtility.setProperty(repoObject, "Diagram Object GUID", objectGUID);
                    EARepoOpUtility.setProperty(repoObject, "Diagram Repository Status Info", 1);
                    EARepoOpUtility.setProperty(repoObject, "Diagram Version GUID", versionGUID);

                    parentObject.addChild(repoObject);

                    IRepoService.INSTANCE.getRepoStatusManager().removeRepoStatus(objectGUID);
                    EARepoOpUtility.addUserSelection(operation, objectGUID, modStatus, type, versionGUID);
                }
            }
        }
    }
}
