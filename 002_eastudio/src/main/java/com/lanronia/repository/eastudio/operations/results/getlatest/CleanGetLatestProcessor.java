package com.lanronia.repository.eastudio.operations.results.getlatest;

import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.eastudio.operations.EARepoFileUtility;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Provides the mechanism for processing the results of a clean GetLatest.
 * A clean GetLatest creates a fresh workspace directory with project directories,
 * their meta-model.exp export files and the diagram files.
 */
public class CleanGetLatestProcessor extends AbstractGetLatestProcessor
{

	/**
	 * Order matters. The workspace directory and file come first, because they set the paths later
	 * steps use. The project map is built before the child map, because the child map looks
	 * projects up by id. The workspace is reopened from the new file before the signature GUID and
	 * mappings are written. A RepoException stops the sequence and is returned as the error, and
	 * files already written stay on disk.
	 */
	public IRepoError doGet(IRepoOperation operation)
	{
		try
		{
			// initialize
			super.init(operation);

			// verify we have results
			if (getResults().size() == 0)
			{
				return RepoErrors.createError(RepoErrorLevel.HIGH, "Unexpected server results.");
			}

			// verify there is only one workspace
			List<IRepoObject> list = getObjectsOfType("Workspace");

			// Zero workspaces also fails here, with the same message.
			if (list.size() != 1)
			{
				return RepoErrors.createError(RepoErrorLevel.HIGH, "More than one workspace in the results.");
			}

			// get the workspace object
			IRepoObject workspace = list.get(0);

			// create the workspace directory
			createWorkspaceDirectory(workspace);

			// create the project map
			createProjectMap(workspace);

			// create the child project map
			createChildProjectMap(workspace);

			// create the diagram and export files
			createAllFiles(workspace);

			// save the repository status to disk
			saveRepoStatus(true);
			
			// reopen the workspace from the new file
			updateCurrentWorkspace();
			
			// set signature GUID
			setSignatureGUID(workspace);
			
			// update the universal mappings
			updateUniversalMappings();

		}
		catch (RepoException e)
		{
			return e.getRepoError();
		}

		return RepoErrors.SUCCESS;
	}
	
	/**
	 * Set the signature GUID from the retrieved workspace
	 * @param workspace the workspace object
	 */
	private void setSignatureGUID(IRepoObject workspace)
	{
		// get signature GUID
		String guid = (String) EARepoOpUtility.getProperty(workspace, "Workspace Signature GUID");
		
		// Set signature GUID
		Workspace eaworkspace = EARepoOpUtility.getWorkspace();
		eaworkspace.setSignatureGUID(guid);
		// The GUID is saved right after being set, so it is persisted in the workspace opened by
		// updateCurrentWorkspace.
		eaworkspace.saveFile();
	}

	/**
	 * Create the local workspace directory.
	 */
	public void createWorkspaceDirectory(IRepoObject workspace) throws RepoException
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String defaultDir = store.getString("UserPreferredWorkspaceDirectory");

		// get the workspace properties
		String workspaceName = (String) EARepoOpUtility.getProperty(workspace, "Workspace Name");
		String fileContents = (String) EARepoOpUtility.getProperty(workspace, "Workspace File Contents");
		String objectGUID = (String) EARepoOpUtility.getProperty(workspace, "Workspace Object GUID");
		String versionGUID = (String) EARepoOpUtility.getProperty(workspace, "Workspace Version GUID");

		// the full path of the file
		String fullPath = defaultDir + File.separatorChar + workspaceName;
		// The workspace name must resolve inside the preferred directory. Names that resolve to
		// that directory itself or outside it are rejected.
		checkPathInside(defaultDir + File.separatorChar, fullPath);

		// setup the workspace directory and file
		setWorkspaceDirectory(fullPath + File.separatorChar);

		// create the directory
		File workspaceDir = new File(fullPath);

		// make sure the directory doesn't exist
		if (workspaceDir.exists())
		{
			// error we need a fresh directory
			throw new RepoException(RepoErrorLevel.HIGH, "Workspace directory already exists!");
		}
		else
		{
			boolean dirCreated = workspaceDir.mkdirs();

			if (!dirCreated)
			{
				throw new RepoException(RepoErrorLevel.HIGH, "Couldn't create workspace directory!");
			}
		}

		// append the file type and create the file.
		fullPath += File.separatorChar + workspaceName + ".exw";

		setWorkspaceFile(fullPath);
		EARepoFileUtility.saveFileContents(fullPath, fileContents);
		EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAWORKSPACE");
	}

	/**
	 * Create all the files for the given workspace.
	 * @param workspace the workspace object to retrieve from
	 * @throws RepoException
	 */
	private void createAllFiles(IRepoObject workspace) throws RepoException
	{
		List<IRepoObject> projectLinks = getProjectLinks();

		for (IRepoObject projectLink : projectLinks)
		{
			Integer ultimateParentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Ultimate Parent Project Id");
			Integer parentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Parent Project Id");
			Integer childID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Child Project Id");

			// only start from the top-level project links
			if (ultimateParentID.equals(parentID) && parentID.equals(childID))
			{
				// do the parent
				IRepoObject parent = getProjectMap().get(ultimateParentID);

				if (parent == null)
				{
					continue;
				}

				// create the project directory
				String projectPath = createProjectDirectory(parent, getWorkspaceDirectory());

				// create the child items for the given directory
				createProjectChildFiles(parent, projectPath);
			}
		}
	}

	private void createProjectChildFiles(IRepoObject parent, String parentPath) throws RepoException
	{
		// get diagram list and children
		IObjectDefinition diagramDefinition = IObjectDefinitionManager.INSTANCE.getDefinition("Diagram");
		List<IRepoObject> diagrams = parent.getChildren(diagramDefinition);

		if (diagrams != null)
		{
			// create the diagram file for each one of the diagrams
			for (IRepoObject diagram : diagrams)
			{
				createDiagramFile(diagram, parentPath);
			}
		}

		// get project child list and children
		List<IRepoObject> children = getChildProjectMap().get(parent);

		if (children != null)
		{
			// Deduplication is per parent: a child GUID reached through several links under one
			// parent gets one directory. Children with a null or empty GUID are never skipped.
			Set<String> duplicateSet = new HashSet<String>();

			// create the project directory for each one of the children
			for (IRepoObject child : children)
			{
				// prevents the same child from being depenedent on each other with multiple project links
				String objectGUID = (String) EARepoOpUtility.getProperty(child, "Project Object GUID");

				if (objectGUID != null && objectGUID.length() > 0)
				{
					if (duplicateSet.contains(objectGUID))
					{
						continue;
					}
				}

				duplicateSet.add(objectGUID);

				String childPath = createProjectDirectory(child, parentPath);

				createProjectChildFiles(child, childPath);
			}
		}
	}

	/**
	 * Create the project directory and meta-model file.
	 * @param project the project object
	 * @return the full path to the created directory
	 */
	private String createProjectDirectory(IRepoObject project, String parentPath) throws RepoException
	{
		// get the properties of the project
		String projectName = (String) EARepoOpUtility.getProperty(project, "Project Name");
		String fileContents = (String) EARepoOpUtility.getProperty(project, "Project File Contents");
		String objectGUID = (String) EARepoOpUtility.getProperty(project, "Project Object GUID");
		String versionGUID = (String) EARepoOpUtility.getProperty(project, "Project Version GUID");

		// the full path of the directory
		String fullPath = parentPath + projectName;
		checkPathInside(parentPath, fullPath);
		String directory = fullPath + File.separatorChar;

		// create the directory
		File projectDir = new File(fullPath);

		// Unlike the workspace directory, an existing project directory is reused rather than
		// treated as an error.
		if (!projectDir.exists())
		{
			boolean dirCreated = projectDir.mkdirs();

			if (!dirCreated)
			{
				throw new RepoException(RepoErrorLevel.HIGH, "Couldn't create project directory!");
			}
		}

		// create the file
		fullPath += File.separatorChar + "meta-model" + ".exp";

		// save the meta-model.exp file
		EARepoFileUtility.saveFileContents(fullPath, fileContents, objectGUID);
		EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAPROJECT");

		// Returned with a trailing separator so child names can be appended directly.
		return directory;
	}

	private static void checkPathInside(String basePath, String fullPath) throws RepoException
	{
		try
		{
			String base = new File(basePath).getCanonicalPath();
			String target = new File(fullPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!target.startsWith(prefix))
			{
				throw new RepoException(RepoErrorLevel.HIGH, "Invalid file path: " + fullPath);
			}
		}
		catch (IOException e)
		{
			throw new RepoException(RepoErrorLevel.HIGH, "Invalid file path: " + fullPath);
		}
	}

	/**
	 * Create the parent-child map of project dependencies.
	 * @param workspace
	 */
	private void createChildProjectMap(IRepoObject workspace)
	{
		// get all of the project links from the workspace
		IObjectDefinition projectLinkDefinition = IObjectDefinitionManager.INSTANCE.getDefinition("ProjectLink");
		List<IRepoObject> projectLinks = workspace.getChildren(projectLinkDefinition);

		// for each project link
		for (IRepoObject projectLink : projectLinks)
		{
			// get the parent and child IDs of the project link
			Integer parentID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Parent Project Id");
			Integer childID = (Integer) EARepoOpUtility.getProperty(projectLink, "Project Link Child Project Id");

			// if this isn't a parent-child relationship
			if (parentID.equals(childID) || childID.equals(0))
			{
				// skip it
				continue;
			}

			// otherwise yes, there is a dependency here
			// add the child to the list of children for the parent
			IRepoObject parent = getProjectMap().get(parentID);
			IRepoObject child = getProjectMap().get(childID);

			// A child missing from the project map is dropped. A parent missing from the map is
			// keyed under null.
			if (child == null)
			{
				continue;
			}

			// get the list of children
			List<IRepoObject> childList = getChildProjectMap().get(parent);

			// if the list of children isn't populated yet
			if (childList == null)
			{
				// create the list
				childList = new ArrayList<IRepoObject>();

				// add to the map
				getChildProjectMap().put(parent, childList);
			}

			// add the child to the list of children
			childList.add(child);
		}
	}

	/**
	 * Update the current workspace with the workspace file set.
	 * @throws RepoException
	 */
	protected void updateCurrentWorkspace() throws RepoException
	{
		// syncExec runs on the UI thread and blocks until close and open finish. A RepoException
		// there is logged and thrown on here, so doGet returns it.
		final RepoException[] error = new RepoException[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				try
				{				
					EARepoOpUtility.closeCurrentWorkspace();
					EARepoOpUtility.openWorkspace(getWorkspaceFile());
				}
				catch (RepoException e)
				{
					log.fatal(e.getMessage(), e);
					error[0] = e;
				}
			}
		});
		if (error[0] != null)
		{
			throw error[0];
		}
	}

	/**
	 * Create the list of projects for the workspace.
	 * @param workspace the workspace object
	 */
	protected void createProjectMap(IRepoObject workspace)
	{
		// get all of the projects from the workspace
		IObjectDefinition projectDefinition = IObjectDefinitionManager.INSTANCE.getDefinition("Project");
		List<IRepoObject> projects = workspace.getChildren(projectDefinition);

		// add each project to the project map
		for (IRepoObject project : projects)
		{
			Integer id = (Integer) EARepoOpUtility.getProperty(project, "Project Id");
			// A repeated project id replaces the earlier project.
			getProjectMap().put(id, project);
		}
	}
}
