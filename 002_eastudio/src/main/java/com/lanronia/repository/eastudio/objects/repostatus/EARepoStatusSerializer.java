/*
 * Seeds repository status for a workspace, its projects and their diagrams, and works out where
 * the status file lives. init walks the workspace returned by EARepoOpUtility.getWorkspace(),
 * converts each object's XMI id to a repository GUID, and records it with its version GUID through
 * EARepoOpUtility.setRepoStatus. getFileLocation picks a directory in this order: the instance's
 * specified directory, then the workspace base directory, then the static default shared by all
 * instances.
 */
package com.lanronia.repository.eastudio.objects.repostatus;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.repostatus.AbstractRepoStatusSerializer;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.List;

public class EARepoStatusSerializer extends AbstractRepoStatusSerializer {
	
	/**
	 * Appended straight to the chosen directory, with no separator added in between.
	 */
	private static final String fileName = "repostatus.rps";
	
	/**
	 * Shared by every instance and set through setDefaultDirectory. Used only when no specified
	 * directory is given and the workspace base directory is null or empty.
	 */
	public static String defaultDirectory;
	
	/**
	 * Null unless the two-argument constructor is used; when non-null it overrides both the
	 * workspace and the default directories.
	 */
	private String specifiedDirectory = null;

	public EARepoStatusSerializer(IRepoStatusManager repoStatusManager) {
		super(repoStatusManager);
	}
	
	public EARepoStatusSerializer(IRepoStatusManager repoStatusManager, String specifiedDirectory) {
		super(repoStatusManager);
		this.specifiedDirectory = specifiedDirectory;
	}

	/**
	 * The directory string is joined as it stands, so it needs its own trailing separator: a
	 * directory of "/ws/" gives "/ws/repostatus.rps".
	 */
	protected String getFileLocation() {
		String location = null;
		
		// Use the specified directory if given; otherwise the workspace base directory,
		// falling back to the default directory.
		if(this.specifiedDirectory == null)
		{
			Workspace workspace = EARepoOpUtility.getWorkspace();			
			location = workspace.getBaseDirectory();
			// An empty base directory is treated the same as a null one.
			if(location == null || location.length() == 0)
			{
				location = defaultDirectory;
			}
		}
		else
		{
			location = this.specifiedDirectory;
		}
		
		// Generate the fully qualified file name.
		return location + EARepoStatusSerializer.fileName;
	}
	
	@Override
	public void init() {
		this.initObjectStatus();
	}
	
	/**
	 * Records status for the workspace, then each project, then each diagram found directly among
	 * a project's children; deeper descendants and non-diagram children are not visited. An object
	 * with a null or empty version GUID is skipped. All three kinds pass the same status value and
	 * differ only in the type tag string.
	 */
	@SuppressWarnings("rawtypes")
	private void initObjectStatus()
	{
		// Handle the eaworkspace.
		Workspace eaworkspace = EARepoOpUtility.getWorkspace();
		String objectGUID = EARepoOpUtility.convertXmiToRepoGuid(eaworkspace.getUniqueId());
		String versionGUID = eaworkspace.getVersionGUID();		
		if(versionGUID != null && versionGUID.length() > 0)
		{
			EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAWORKSPACE");
		}
		
		// Handle the workspace projects.
		List<? extends IProject> projectList = eaworkspace.getAllProjects();
		for(IProject project : projectList)
		{
			objectGUID = EARepoOpUtility.convertXmiToRepoGuid(project.getUniqueId());
			versionGUID = project.getVersionGUID();		
			if(versionGUID != null && versionGUID.length() > 0)
			{
				EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EAPROJECT");
			}
			// Handle the project diagrams.
			List childObjects = project.getChildren();
			for(Object child : childObjects)
			{
				if(child instanceof IDiagramElement)
				{
					IDiagramElement diagram = (IDiagramElement)child;
					// A diagram with a null or empty XMI id is skipped before any GUID conversion
					// is attempted.
					if(diagram.getXMIID() == null || diagram.getXMIID().length() == 0)
					{
						continue;
					}
					objectGUID = EARepoOpUtility.convertXmiToRepoGuid(diagram.getXMIID());
					versionGUID = diagram.getVersionGUID();		
					if(versionGUID != null && versionGUID.length() > 0)
					{
						EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EADIAGRAM");
					}
				}
			}			
		}		
	}
	
	/**
	 * Changes the fallback for every instance, including instances already built.
	 */
	public static void setDefaultDirectory(String directory)
	{
		EARepoStatusSerializer.defaultDirectory = directory;
	}	
	
}
