package com.lanronia.repository.eastudio.operations.input;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IUniversalMapping;
import com.lanronia.infrastructure.core.metamodel.structure.UniversalMappingManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.operation.AbstractInputPackager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Get Latest for workspace input preparation.
 */
public class GetLatestWorkspaceInputPackager extends AbstractInputPackager {

	protected static final Log log = LogFactory.getLog(GetLatestWorkspaceInputPackager.class);
	boolean cleanGet = false;
	private String objectGUID;
	private IRepoOperation repoOperation;

	public GetLatestWorkspaceInputPackager(boolean cleanGet, String objectGUID) {
		this.cleanGet = cleanGet;
		this.objectGUID = objectGUID;
	}

	@Override
	public IRepoError packageInput(IRepoOperation repoOperation) {

		// The addLocalObject helpers write to this field. Calling them before packageInput would
		// throw a NullPointerException.
		this.repoOperation = repoOperation;

		repoOperation.setOperationInfo("ObjectGUID",
				this.objectGUID);

		// A clean get sends only the workspace GUID. Otherwise the local status of the workspace,
		// its projects and their diagrams is sent as well.
		if (!cleanGet) {
			this.addAllLocalObjects();
		}

		return RepoErrors.SUCCESS;
	}

	/**
	 * Adds all the modifiable objects that can be associated with the work space.
	 */
	private void addAllLocalObjects() {
		addWorkspace();
		this.addAllProjects();
	}

	/**
	 * Adds the Workspace to the local object array list
	 */
	public void addWorkspace() {
		// objectGUID is used as it is. Project and diagram XMI IDs, by contrast, are first
		// converted to repository GUIDs.
		this.addLocalObject(objectGUID);
	}

	/**
	 * Adds all the of project universal mappings as objects to the workspace to the local object array list.
	 */
	public void addAllUniversalMappings() {
		List<IUniversalMapping> mappings = UniversalMappingManager.INSTANCE.getAllMappings();
		for (IUniversalMapping mapping : mappings) {
			String objGuid = EARepoOpUtility.convertXmiToRepoGuid(mapping.getXMIID());
			this.addLocalObject(objGuid, 0, "UNIVERSAL_MAPPING", "");
		}
	}

	/**
	 * Adds all the model projects and the associated diagrams to the local object array list.
	 */
	public void addAllProjects() {

		Workspace workspace = EARepoOpUtility.getWorkspace();
		List<? extends IProject> list = workspace.getAllProjects();
		for (IProject project : list) {
			this.addLocalObject(EARepoOpUtility.convertXmiToRepoGuid(project.getXMIID()));
			addDiagrams(project);
		}

	}

	/**
	 * Adds all the diagram elements of a project to the local object array list.
	 * 
	 * @param project
	 *            the owner of the diagrams that need to be added.
	 */
	public void addDiagrams(IProject project) {

		List children = project.getChildren();

		for (Object child : children) {
			if (child instanceof IDiagramElement) {
				IDiagramElement diagram = (IDiagramElement) child;

				// Diagrams with a null or empty XMI ID are skipped. Only direct children of the
				// project are examined.
				if (diagram.getXMIID() != null && diagram.getXMIID().length() != 0) {
					this.addLocalObject(EARepoOpUtility.convertXmiToRepoGuid(diagram.getXMIID()));
				}
			}
		}
	}

	/**
	 * Adds the Object to the local object array list
	 * 
	 * @param objGUID
	 *            the object guid associated with the object.
	 */
	public void addLocalObject(String objGUID) {
		IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Local Status");
		RepoStatus repoStatus = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatus(objGUID);
		// Objects with no recorded status are skipped, so they get no Local Status input at all.
		if (repoStatus != null) {
			EARepoOpUtility.setProperty(repoObject, "Local Status Object GUID", repoStatus.getObjectGUID());
			EARepoOpUtility.setProperty(repoObject, "Local Status Version GUID", repoStatus.getVersionGUID());
			EARepoOpUtility.setProperty(repoObject, "Local Status  Object Type", repoStatus.getObjectType());
			EARepoOpUtility.setProperty(repoObject, "Local Status Flag", repoStatus.getModStatus());
			this.repoOperation.addInput(repoObject);
		}
	}

	/**
	 * Adds the Object to the local object array list
	 * 
	 * @param objGUID
	 *            the object guid associated with the object.
	 */
	public void addLocalObject(String objGUID, int flag, String type, String verGuid) {
		// Unlike the single-argument form, this writes the given values directly and does no
		// status lookup.
		IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Local Status");
		EARepoOpUtility.setProperty(repoObject, "Local Status Object GUID", objGUID);
		EARepoOpUtility.setProperty(repoObject, "Local Status Version GUID", verGuid);
		EARepoOpUtility.setProperty(repoObject, "Local Status  Object Type", type);
		EARepoOpUtility.setProperty(repoObject, "Local Status Flag", flag);
		this.repoOperation.addInput(repoObject);
	}

}
