/*
 * Applies the results of a non-clean Get Latest to the files of the open workspace. doGet reads
 * the current workspace and indexes the project objects by id and by parent link. It then walks
 * the workspace object, the top-level projects and their child projects and diagrams, looking for
 * any selected object. Only if one is found does it close the workspace on the UI thread, write
 * the workspace, project and diagram contents under the workspace directory, save repo status and
 * reopen the workspace. Selection means GUID membership in the given proxy list when that list is
 * non-empty, and otherwise a clear status flag bit.
 */
package com.lanronia.repository.eastudio.operations.results.getlatest;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.globalstate.GlobalState;
import com.lanronia.repository.eastudio.globalstate.TempStateEnabler;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoFileUtility;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;

public class DirtyGetLatestProcessor extends AbstractGetLatestProcessor {

	/**
	 * Set by getWorkspaceData at the start of doGet; its name is compared with the incoming
	 * workspace name to detect a rename.
	 */
	private Workspace workspace;
	/**
	 * A copy of the open workspace's projects, read only when eaProjectMap is built.
	 */
	private List<IProject> projectList;
	/**
	 * Maps the upper-cased repository GUID, converted from each project's XMI id, to its workspace
	 * project, so lookups ignore case; built on first use.
	 */
	private Map<String, IProject> eaProjectMap;
	/**
	 * The empty default means no explicit selection, so isSelected falls back to the status flag
	 * of each object.
	 */
	private List<EAObjectProxy> selectedObjects = Collections.EMPTY_LIST;	
	private Map<String, EAObjectProxy> selectedMap = null;
	/**
	 * Set by the detect methods and never cleared; it gates the close, write and reopen sequence
	 * in doGet.
	 */
	private boolean hasModifications = false;
	
	/**
	 * Used for a dirty get with no explicit selection, so each object whose status flag bit is
	 * clear counts as selected.
	 */
	public DirtyGetLatestProcessor(){
		
	}
	
	/**
	 * An empty list behaves like the no-argument constructor; the list must not be null, since
	 * getSelectedMap iterates over it.
	 */
	public DirtyGetLatestProcessor(List<EAObjectProxy> selectedObjects){
		this.selectedObjects = selectedObjects;
	}
	
	/**
	 * The base directory read here is the root of every path written later, and getWorkspaceFile
	 * is what openEAWorkspace reopens unless updateWorkspace changes it.
	 */
	private void getWorkspaceData(){
		workspace = EARepoOpUtility.getWorkspace();
		setWorkspaceDirectory(workspace.getBaseDirectory());
		setWorkspaceFile(workspace.getLocation());
		
		projectList = new ArrayList<IProject>();
		projectList.addAll(workspace.getAllProjects());
	}
	
	@Override
	public IRepoError doGet(IRepoOperation operation) {
		// The temporary global state is reset in the finally block, so it is restored on success,
		// on a RepoException and on any unchecked exception.
		TempStateEnabler enabler = new TempStateEnabler(GlobalState.KEEP_REPO_STATUS);
		try{
			//do the init within the try block so the finally block gets run if we throw from init
			super.init(operation);
			getWorkspaceData();
			
			// The project map must be filled first, because the child map resolves link ids
			// through it.
			createProjectMap();
			createChildProjectMap();
			// Detection only reads; if nothing is selected the workspace stays open and no file is
			// written.
			detectModifications();
			if(hasModifications){
				// The workspace is closed, after being saved, before any file is written; it is
				// then reopened from getWorkspaceFile, which updateWorkspace may have pointed at a
				// renamed file.
				closeWorkspace();
				updateWorkspace();
				updateTopLevelProjects();
				saveRepoStatus(false);
				openEAWorkspace();
			}
			// Runs whether or not anything was modified.
			updateUniversalMappings();
		}
		catch (RepoException e) {
			// A RepoException from any step, including the close and reopen on the UI thread,
			// becomes the returned error, and the remaining steps are skipped.
			return e.getRepoError();
		}
		finally{
			enabler.reset();
		}
			
		return RepoErrors.SUCCESS;
		
	}

	/**
	 * Acts only when the results hold exactly one Workspace object; with none or several, the
	 * workspace file is left alone. It writes the contents to the directory plus name plus ".exw",
	 * then records the object and version GUIDs as the repo status.
	 */
	private void updateWorkspace() throws RepoException{
		List<IRepoObject> list = getObjectsOfType("Workspace");
		if(list.size() == 1){
			IRepoObject repoObject = list.get(0);
			if(isSelected(repoObject, "Workspace Object GUID", "Workspace Repository Status Info")){
				String fileContents = (String) EARepoOpUtility.getProperty(repoObject, "Workspace File Contents");
				String workspaceName = (String) EARepoOpUtility.getProperty(repoObject, "Workspace Name");
				String oldWorkspaceName = workspace.getName();
				
				String objectGUID = (String) EARepoOpUtility.getProperty(repoObject, "Workspace Object GUID");
				String versionGUID = (String) EARepoOpUtility.getProperty(repoObject, "Workspace Version GUID");

				// The rename has to run first because it changes the workspace directory that
				// fullPath is built from; the workspace is then reopened from fullPath.
				if(!oldWorkspaceName.equals(workspaceName)){
					renameWorkspace(workspaceName, oldWorkspaceName);	
				}
				
				String fullPath = getWorkspaceDirectory()+workspaceName+".exw";
				// Rejects a workspace name such as "../x" whose file would resolve outside the
				// workspace directory.
				checkInsideDirectory(getWorkspaceDirectory(), fullPath);
				setWorkspaceFile(fullPath);
				EARepoFileUtility.saveFileContents(fullPath, fileContents);
				EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAWORKSPACE");
			}
				
		}
	}
	
	private void detectModifications(){
		detectWorkspaceModifications();
		detectTopLevelProjectModifications();
	}
	
	private void detectWorkspaceModifications(){
		List<IRepoObject> list = getObjectsOfType("Workspace");
		if(list.size() == 1){
			IRepoObject repoObject = list.get(0);
			if(isSelected(repoObject, "Workspace Object GUID", "Workspace Repository Status Info")){
				hasModifications = true;
			}
		}
	}
	
	private void renameWorkspace(String newName, String oldName) throws RepoException{
		String directoryPath = getWorkspaceDirectory();
		File oldWorkspaceDir = new File(directoryPath);
		// The directory path must contain the old name; otherwise lastIndexOf gives -1 and
		// substring throws. Example: "/ws/Old/" with old name "Old" gives index 4, parent "/ws/"
		// and the new path "/ws//New/", which File resolves as /ws/New.
		int index = directoryPath.lastIndexOf(oldName);
		
		//keep the parent directory of the old workspace directory
		String parentDirectory = directoryPath.substring(0, index);
		directoryPath = parentDirectory + File.separatorChar + newName + File.separatorChar;
		checkInsideDirectory(parentDirectory, directoryPath);
		setWorkspaceDirectory(directoryPath);
		
		File workspaceDir = new File(directoryPath);
		// The old directory, with the models and diagrams that are not sent again, becomes the new
		// one. renameTo returns false when the directory already exists, so renaming onto an
		// existing directory throws.
		boolean dirRenamed = oldWorkspaceDir.renameTo(workspaceDir);
		if(!dirRenamed){
			throw new RepoException(RepoErrorLevel.HIGH, "Couldn't create the new workspace directory!");
		}
		
	}
	
	/**
	 * A top-level project is one whose link has equal ultimate parent, parent and child ids. The
	 * scan returns at the first selected project and otherwise searches that project's subtree;
	 * one hit is enough to set hasModifications.
	 */
	private void detectTopLevelProjectModifications(){
		List<IRepoObject> projectLinks = getProjectLinks();
		for(IRepoObject projectLink : projectLinks){
			//make sure it's a top level project
			Integer ultimateParentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Ultimate Parent Project Id");
			Integer parentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Parent Project Id");
			Integer childID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Child Project Id");
			// Example: a link (5, 5, 5) marks project 5 as top level, while (5, 5, 7) is a child
			// link that createChildProjectMap handles.
			if(ultimateParentID.equals(parentID)&&parentID.equals(childID)){
				IRepoObject project = getProjectMap().get(ultimateParentID);
				
				//can be null
				if(!doesProjectExist(project)){
					continue;
				}
				
				//if this project is selected, then we send any and all files for it and its children
				if(isSelected(project, "Project Object GUID", "Project Repository Status Info")){
					//simply return here.
					hasModifications = true;
					return;
				}
				//if this project is not selected, then we must search for selected children.
				detectChildProjectModifications(project);
			}
		}
	}
	
	/**
	 * Each top-level project gets the directory workspaceDir/projectName/, which holds its
	 * meta-model.exp. The directory is created and the children are walked even when the project
	 * itself is not selected, because selected diagrams and child projects are written beneath it.
	 */
	private void updateTopLevelProjects() throws RepoException{
		List<IRepoObject> projectLinks = getProjectLinks();
		for(IRepoObject projectLink : projectLinks){
			//make sure it's a top level project
			Integer ultimateParentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Ultimate Parent Project Id");
			Integer parentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Parent Project Id");
			Integer childID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Child Project Id");
			if(ultimateParentID.equals(parentID)&&parentID.equals(childID)){
				IRepoObject project = getProjectMap().get(ultimateParentID);
				
				//can be null
				if(!doesProjectExist(project)){
					continue;
				}
				
				//first we need to build the full path
				String projectName = getProjectName(project);
				
				ensureDirectoryExists(project, getWorkspaceDirectory());
				String directory = getWorkspaceDirectory()+projectName+File.separatorChar;
				//if this project is selected, then we send any and all files for it and its children
				if(isSelected(project, "Project Object GUID", "Project Repository Status Info")){
					
					String fileContents = (String)EARepoOpUtility.getProperty(project, "Project File Contents");
					
					String fullPath = directory+"meta-model"+".exp";
					
					String objectGUID = (String) EARepoOpUtility.getProperty(project, "Project Object GUID");
					String versionGUID = (String) EARepoOpUtility.getProperty(project, "Project Version GUID");
					
					EARepoFileUtility.saveFileContents(fullPath, fileContents, objectGUID);
					EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAPROJECT");
				}
				updateChildProjects(project, directory);
			}
		}
	}

	/**
	 * When the repository name is empty, the name of the workspace project with the same
	 * upper-cased GUID is used. Callers check doesProjectExist first, which ensures that either
	 * the name or that lookup is present.
	 */
	private String getProjectName(IRepoObject project){
		String projectName = (String) EARepoOpUtility.getProperty(project, "Project Name");
		if(projectName == null || projectName.length() == 0){
			//The GUID is going to be an EA one, get the IProject from the workspace
			String guid = (String) EARepoOpUtility.getProperty(project, "Project Object GUID");
			guid = guid.toUpperCase();
			IProject eaProject = getEAProjectMap().get(guid);
			projectName = eaProject.getName();
		}
		
		return projectName;
	}
	
	/**
	 * Accepts a non-null project with a non-empty name, or one whose GUID matches a project in the
	 * open workspace. Callers skip any other, including null children that createChildProjectMap
	 * stores for unknown ids.
	 */
	private boolean doesProjectExist(IRepoObject project){
		if(project == null){
			return false;
		}
		
		String name = (String) EARepoOpUtility.getProperty(project, "Project Name");
		if(name != null && name.length() > 0){
			return true;
		}
		
		String guid = (String) EARepoOpUtility.getProperty(project, "Project Object GUID");
		guid = guid.toUpperCase();
		IProject eaProject = getEAProjectMap().get(guid);
		if(eaProject != null){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Writes the selected diagrams of parent into parentPath and then recurses into each existing
	 * child project at parentPath plus child name plus separator. Every child is visited whether
	 * or not it is selected, so selected objects deeper down are still written.
	 */
	private void updateChildProjects(IRepoObject parent, String parentPath) throws RepoException{
		//the structure is the following:
		/*
		 * Folders of the same name are peers
		 * Folders with the given parents name contained within are children
		 * Projects get the Project_File.ext
		 * Diagrams get the Diagram_Name.ext
		 * */
		
		//need to add the diagrams within the parent project
		IObjectDefinition diagramDefinition = IObjectDefinitionManager.INSTANCE.getDefinition("Diagram");
		// getChildren may return null, which is treated as having no diagrams.
		List<IRepoObject> diagrams = parent.getChildren(diagramDefinition);
		if(diagrams != null){
			for(IRepoObject diagram : diagrams){
				if(isSelected(diagram, "Diagram Object GUID", "Diagram Repository Status Info")){
				
					createDiagramFile(diagram, parentPath);

				}
			}
		}
		
		//Now run recursively on the child projects
		List<IRepoObject> children = getChildProjectMap().get(parent);
		if(children != null){
			for(IRepoObject child : children){
				if(!doesProjectExist(child)){
					continue;
				}
				
				String projectName = getProjectName(child);
				String childPath = parentPath + projectName+File.separatorChar;
				
				String fullPath = childPath+"meta-model"+".exp";
				
				// The child directory has to exist before its meta-model file or its diagrams are
				// written into it.
				ensureDirectoryExists(child, parentPath);

				if(isSelected(child, "Project Object GUID", "Project Repository Status Info")){
					String objectGUID = (String) EARepoOpUtility.getProperty(child, "Project Object GUID");
					String versionGUID = (String) EARepoOpUtility.getProperty(child, "Project Version GUID");
					
					String fileContents = (String)EARepoOpUtility.getProperty(child, "Project File Contents");
					
					EARepoFileUtility.saveFileContents(fullPath, fileContents, objectGUID);
					EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAPROJECT");
				}
				updateChildProjects(child, childPath);
			}
		}
	}
	
	/**
	 * The read-only twin of updateChildProjects. It returns at the first selected diagram or child
	 * project; that return only ends this level, but hasModifications is already set for every
	 * caller.
	 */
	private void detectChildProjectModifications(IRepoObject parent){
		IObjectDefinition diagramDefinition = IObjectDefinitionManager.INSTANCE.getDefinition("Diagram");
		List<IRepoObject> diagrams = parent.getChildren(diagramDefinition);
		if(diagrams != null){
			for(IRepoObject diagram : diagrams){
				if(isSelected(diagram, "Diagram Object GUID", "Diagram Repository Status Info")){
					hasModifications = true;
					return;
				}
			}
		}
		
		//Now run recursively on the child projects
		List<IRepoObject> children = getChildProjectMap().get(parent);
		if(children != null){
			for(IRepoObject child : children){
				if(!doesProjectExist(child)){
					continue;
				}
				if(isSelected(child, "Project Object GUID", "Project Repository Status Info")){
					hasModifications = true;
					return;
				}
				detectChildProjectModifications(child);
			}
		}
	}
	
	/**
	 * An existing directory is accepted as is. If mkdirs fails, a high-level RepoException stops
	 * the update before files are written into a missing directory.
	 */
	private void ensureDirectoryExists(IRepoObject project, String parentPath) throws RepoException{
		String projectName = getProjectName(project);
		String fullPath = parentPath + projectName + File.separatorChar;
		checkInsideDirectory(parentPath, fullPath);
		File projectDir = new File(fullPath);
		if(projectDir.exists()){
			return;
		}
		
		boolean dirCreated = projectDir.mkdirs();
		if(!dirCreated){
			throw new RepoException(RepoErrorLevel.HIGH, "Couldn't create project directory!");
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison, and Path.startsWith
	 * compares whole name elements. So "/ws/a" passes for base "/ws", while "/ws2/a" and
	 * "/ws/../x" fail; an IOException while resolving also fails.
	 */
	private void checkInsideDirectory(String baseDirectory, String path) throws RepoException{
		try{
			File base = new File(baseDirectory).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			if(!target.toPath().startsWith(base.toPath())){
				throw new RepoException(RepoErrorLevel.HIGH, "Path is outside of its parent directory!");
			}
		}
		catch(IOException e){
			throw new RepoException(RepoErrorLevel.HIGH, "Couldn't resolve path!");
		}
	}
	
	/**
	 * The one-element array carries a checked exception out of the Runnable, whose run method
	 * cannot throw it.
	 */
	protected void closeWorkspace() throws RepoException {
		// syncExec runs this on the UI thread and blocks until it finishes. Failures inside are
		// logged and thrown on here, so doGet stops before writing files.
		final RepoException[] error = new RepoException[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
			@Override
			public void run() {
				try{
					Workspace eaworkspace = EARepoOpUtility.getWorkspace();
					
					// A NullWorkspace means no workspace is open, so nothing is saved or closed
					// and no error is raised.
					if(!(eaworkspace instanceof NullWorkspace)){
						WorkspaceImpl workspace = (WorkspaceImpl) eaworkspace;
						//mark the workspace dirty before saving it
						workspace.setDirty(true);
						workspace.save();
						EARepoOpUtility.closeCurrentWorkspace();
					}
				}
				catch(RepoException e){
					log.fatal(e.getMessage(), e);
					error[0] = e;
				}
				
			}});
		if(error[0] != null){
			throw error[0];
		}
	}
	
	/**
	 * Reopens the file set by getWorkspaceData or updateWorkspace on the UI thread; a failure is
	 * logged there and rethrown here to doGet.
	 */
	protected void openEAWorkspace() throws RepoException {
		final RepoException[] error = new RepoException[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
			@Override
			public void run() {
				try{
					EARepoOpUtility.openWorkspace(getWorkspaceFile());
				}
				catch(RepoException e){
					log.fatal(e.getMessage(), e);
					error[0] = e;
				}
			}});
		if(error[0] != null){
			throw error[0];
		}
	}
	
	/**
	 * Skips self-links, which mark top-level projects, and child id 0. Each child id is attached
	 * only through the first link seen; links whose parent id is not in the project map are
	 * dropped. Example: links (1, 2) and (3, 2) put project 2 under 1 only. A child id missing
	 * from the map adds null, which doesProjectExist later skips.
	 */
	private void createChildProjectMap(){
		Set<Integer> childSet = new HashSet<Integer>();
		
		for(IRepoObject repoObject : getProjectLinks()){
			Integer parentID = (Integer) EARepoOpUtility.getProperty(repoObject, "Project Link Parent Project Id");
			Integer childID = (Integer) EARepoOpUtility.getProperty(repoObject, "Project Link Child Project Id");
			
			if(parentID.equals(childID) || childID.equals(0)){
				continue;
			}
			if(childSet.contains(childID)){
				continue;
			}
			childSet.add(childID);
			IRepoObject parent = getProjectMap().get(parentID);
			IRepoObject child = getProjectMap().get(childID);
			
			if(parent == null){
				continue;
			}
			List<IRepoObject> childList = getChildProjectMap().get(parent);
			if(childList == null){
				childList = new ArrayList<IRepoObject>();
				getChildProjectMap().put(parent, childList);
			}
			
			childList.add(child);
		}
		
	}
	
	/**
	 * Keys the projects by their "Project Id" value, the same ids that project links refer to.
	 */
	private void createProjectMap(){
		List<IRepoObject> projects = getObjectsOfType("Project");
		for(IRepoObject repoObject : projects){
			Integer id = (Integer) EARepoOpUtility.getProperty(repoObject, "Project Id");
			getProjectMap().put(id, repoObject);
		}
	}
	
	/**
	 * Needs projectList, so it must not be called before getWorkspaceData.
	 */
	private Map<String, IProject> getEAProjectMap(){
		if(eaProjectMap == null){
			eaProjectMap = new HashMap<String, IProject>();
			for(IProject project : projectList){
				String guid = EARepoOpUtility.convertXmiToRepoGuid(project.getXMIID());
				guid = guid.toUpperCase();
				eaProjectMap.put(guid, project);
			}
		}
		return eaProjectMap;
	}
	
	//use lazy loading just in case we don't actually need this map
	//selectedObjects could be an empty list
	private Map<String, EAObjectProxy> getSelectedMap(){
		if(selectedMap == null){
			selectedMap = new HashMap<String, EAObjectProxy>();
			for(EAObjectProxy proxy : selectedObjects){
				String objectGUID = proxy.getObjectGUID().toUpperCase();
				selectedMap.put(objectGUID, proxy);
			}
		}
		return selectedMap;
	}
	
	/**
	 * With a non-empty selection, an object counts only if its upper-cased GUID is a key; for
	 * example, a selected "ab12" matches an object GUID "Ab12". With no selection, an object
	 * counts when bit 16 of its flag property is off.
	 */
	private boolean isSelected(IRepoObject repoObject, String guidProperty, String flagProperty){
		//if not empty, then we have to do GUID based lookups.
		if(! getSelectedMap().isEmpty()){
			String objectGUID = (String) EARepoOpUtility.getProperty(repoObject, guidProperty);
			objectGUID = objectGUID.toUpperCase();
			return getSelectedMap().containsKey(objectGUID);
		}
		else{
			if(!EARepoOpUtility.isFlagOn(repoObject, flagProperty, 16)){
				return true;
			}
			else{
				return false;
			}
		}
		
	}
}
