package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

/**
 * EARepoProjectEventListener
 * 
 * Listens to project modification operations and invokes the
 * the appropriate operations on the model element
 */
public class EARepoProjectEventListener implements IProjectEventListener {
	
	public EARepoProjectEventListener(){
		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onDefaultLanguageModified(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onDefaultLanguageModified(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onModeModified(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onModeModified(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onPreDefaultLanguageModified(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public boolean onPreDefaultLanguageModified(IProject proj, String newValue) {
		// Approves unconditionally. Language changes are not mirrored to the repository.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onPreModeModified(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public boolean onPreModeModified(IProject proj, String newValue) {
		// Approves unconditionally. Mode changes are not mirrored either.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onPreReferencedLibraryAdded(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public boolean onPreReferencedLibraryAdded(IProject proj, String libraryFileName) {
		// Library additions and removals are always allowed and not tracked.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onPreReferencedLibraryRemoved(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public boolean onPreReferencedLibraryRemoved(IProject proj, String libraryFileName) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectClosed(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onProjectClosed(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectCreated(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onProjectCreated(IProject proj) {
		
		// A project with no owner is treated as a child of the workspace. Both the create and the
		// owner modification then target the workspace object.
		Object theParent = proj.getOwner();
		
		if(theParent == null) {
			
			//The Workspace object would be the parent for a newly created project
			theParent = EARepoOpUtility.getWorkspace();
		}
		
		boolean modOperationPerformed = false;
		
		//Perform a create object operation on the project
		modOperationPerformed = EARepoOpUtility.createObject(proj,theParent);
		
		
		// The parent is marked modified only when the create was actually performed.
		if(modOperationPerformed){
		
			//Modify the owner of the new project
			EARepoOpUtility.modifyObject(theParent);
		}

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectDirtyStateModified(com.lanronia.infrastructure.core.metamodel.structure.IProject, boolean)
	 */
	public void onProjectDirtyStateModified(IProject proj, boolean isDirty) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectLocationModified(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onProjectLocationModified(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectOpened(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onProjectOpened(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectPreClose(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public boolean onProjectPreClose(IProject proj) {
		// Closing is never blocked by repository state.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectPreCreate(com.lanronia.infrastructure.resources.Workspace)
	 */
	public boolean onProjectPreCreate(Workspace containerWorkspace) {
		// Creation is not gated here. The workspace check-out gate is applied by the action
		// listener before New Project runs.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectPreOpen(com.lanronia.infrastructure.resources.Workspace, java.lang.String)
	 */
	public boolean onProjectPreOpen(Workspace containerWorkspace, String projName) {
		// Opening a project is always allowed.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectPreRename(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public boolean onProjectPreRename(IProject proj, String newName) {
		// Renames are approved and not mirrored. onProjectRenamed does nothing either.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectPreSave(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public boolean onProjectPreSave(IProject proj) {
		// Project saves are not tracked here. The status file is written on workspace save
		// instead.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectRenamed(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public void onProjectRenamed(IProject proj, String oldName) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectSaved(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onProjectSaved(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onProjectValidationModified(com.lanronia.infrastructure.core.metamodel.structure.IProject)
	 */
	public void onProjectValidationModified(IProject proj) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onReferencedLibraryAdded(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public void onReferencedLibraryAdded(IProject proj, String libraryFileName) {
		//NA

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener#onReferencedLibraryRemoved(com.lanronia.infrastructure.core.metamodel.structure.IProject, java.lang.String)
	 */
	public void onReferencedLibraryRemoved(IProject proj, String libraryFileName) {
		//NA

	}

}
