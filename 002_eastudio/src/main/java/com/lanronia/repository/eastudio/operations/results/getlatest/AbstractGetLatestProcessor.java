package com.lanronia.repository.eastudio.operations.results.getlatest;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.ExternalMappedObject;
import com.lanronia.infrastructure.core.metamodel.structure.IExternalMappedObject;
import com.lanronia.infrastructure.core.metamodel.structure.IUniversalMapping;
import com.lanronia.infrastructure.core.metamodel.structure.UniversalMapping;
import com.lanronia.infrastructure.core.metamodel.structure.UniversalMappingManager;
import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.repostatus.EARepoStatusSerializer;
import com.lanronia.repository.eastudio.operations.EARepoFileUtility;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract results processor class for the GetLatest operation.
 */
public abstract class AbstractGetLatestProcessor
{
	/**
	 * Orders project links newest first by "Project Link Id", so the duplicate filter in
	 * getProjectLinks keeps the highest-ID link for each key. Unboxing throws NullPointerException
	 * if a link has no id.
	 */
	protected class CompareProjectLinks implements Comparator<IRepoObject> {
		public int compare(IRepoObject link1, IRepoObject link2) {
			int id1 = (Integer) EARepoOpUtility.getProperty(link1, "Project Link Id");
			int id2 = (Integer) EARepoOpUtility.getProperty(link2, "Project Link Id");

			// Order should be from most recent (highest ID) to least recent (lowest ID)
			if (id1 > id2)
				return -1;
			else if (id1 == id2) {
				return 0;
			}
			else
				return 1;
		}
	}
	
	protected static final Log log = LogFactory.getLog(AbstractGetLatestProcessor.class);

	/** the child project mapping */
	private Map<IRepoObject, List<IRepoObject>> childProjectMap = null;
	/** the project map */
	private Map<Integer, IRepoObject> projectMap = null;
	/** Workspace directory */
	private String workspaceDirectory;
	/** Workspace file */
	private String workspaceFile;
	/** project link list */
	private List<IRepoObject> projectLinkList = null;
	/** the results */
	private List<IRepoObject> results;

	/**
	 * Describes the result of a doGet operation.
	 * @param operation the GetLatest operation
	 * @return the results of the operation in an error form
	 */
	public abstract IRepoError doGet(IRepoOperation operation);

	/**
	 * Initialization.
	 * @param operation
	 */
	protected void init(IRepoOperation operation)
	{
		// Other methods read results. init must run before getObjectsOfType, getProjectLinks or
		// getResults, or iterating a null list throws NullPointerException.
		results = operation.getResults();
	}

	/**
	 * Set the workspace directory.
	 * @param workspaceDirectory value to set
	 */
	protected void setWorkspaceDirectory(String workspaceDirectory)
	{
		this.workspaceDirectory = workspaceDirectory;
	}

	/**
	 * Get the workspace directory
	 * @return objct value
	 */
	protected String getWorkspaceDirectory()
	{
		return workspaceDirectory;
	}

	/**
	 * Set the workspace file.
	 * @param workspaceFile file value to set
	 */
	protected void setWorkspaceFile(String workspaceFile)
	{
		this.workspaceFile = workspaceFile;
	}

	/**
	 * Get the workspace file
	 * @return object value
	 */
	protected String getWorkspaceFile()
	{
		return workspaceFile;
	}

	/**
	 * Get the child project map. If null is returned then a new map will be created.
	 * @return the child project map
	 */
	protected Map<IRepoObject, List<IRepoObject>> getChildProjectMap()
	{
		// The map is created lazily, so this never returns null.
		if (childProjectMap == null)
		{
			childProjectMap = new HashMap<IRepoObject, List<IRepoObject>>();
		}

		return childProjectMap;
	}

	/**
	 * Get the project map. If null is returned then a new list will be created.
	 * @return the project list
	 */
	protected Map<Integer, IRepoObject> getProjectMap()
	{
		// The map is created lazily, so this never returns null.
		if (projectMap == null)
		{
			projectMap = new HashMap<Integer, IRepoObject>();
		}

		return projectMap;
	}

	/**
	 * Create the diagram file.
	 * @param diagram the diagram object
	 */
	protected void createDiagramFile(IRepoObject diagram, String parentPath) throws RepoException
	{
		// get the properties of the diagram
		String diagramName = (String) EARepoOpUtility.getProperty(diagram, "Diagram Name");
		String fileContents = (String) EARepoOpUtility.getProperty(diagram, "Diagram File Contents");
		String objectGUID = (String) EARepoOpUtility.getProperty(diagram, "Diagram Object GUID");
		String versionGUID = (String) EARepoOpUtility.getProperty(diagram, "Diagram Version GUID");

		// the full path of the file
		String fullPath = parentPath + diagramName;
		// The check runs before anything is written, so no file lands outside parentPath.
		// parentPath is expected to end with a separator, because diagramName is appended
		// directly.
		checkPathInside(parentPath, fullPath);

		EARepoFileUtility.saveFileContents(fullPath, fileContents);
		EARepoOpUtility.setRepoStatus(objectGUID, versionGUID, Integer.valueOf(2097152), "EADIAGRAM");
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, so a name that escapes basePath is
	 * rejected. The separator is appended to the prefix so a sibling such as "/ws/projX" does not
	 * pass as inside "/ws/proj". A target equal to the base also fails, because it lacks the
	 * trailing separator. An IOException during canonicalization is reported the same way as an
	 * escaping path.
	 */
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
	 * When saveLogInInfo is true, a serializer is built for the workspace directory, and the
	 * machine and user are recorded on the status manager before the save. Otherwise the default
	 * directory is set statically before createSerializer is called, and the manager's own
	 * serializer is used.
	 */
	protected void saveRepoStatus(boolean saveLogInInfo) throws RepoException {
		IRepoStatusSerializer serializer = null;
		if (saveLogInInfo) {
			serializer = new EARepoStatusSerializer(IRepoService.INSTANCE.getRepoStatusManager(), getWorkspaceDirectory());
			IRepoService.INSTANCE.getRepoStatusManager().setMachine(IRepoService.INSTANCE.getClientMachineName());
			IRepoService.INSTANCE.getRepoStatusManager().setUser(IRepoService.INSTANCE.getCurrentUser());
		} else {
			EARepoStatusSerializer.setDefaultDirectory(getWorkspaceDirectory());
			serializer = IRepoService.INSTANCE.getRepoStatusManager().createSerializer();
		}
		serializer.save();
	}

	/**
	 * Get all the project links in the result list.
	 * @return a list of all the project links
	 */
	protected List<IRepoObject> getProjectLinks()
	{
		// The list is built once and cached. Later calls return the same list, and init does not
		// reset it.
		if (projectLinkList == null) {
			projectLinkList = new ArrayList<IRepoObject>();
			
			// get all the project links
			List<IRepoObject> allLinks = getObjectsOfType("ProjectLink");

			// filter proj link list - list to keep track of Project Links that have been added to final list
			Set<String> projectLinkSet = new HashSet<String>();

			// The sort must come before the filter, because the first occurrence of each key wins.
			// After the descending sort, the kept link is the one with the highest Project Link
			// Id.
			Collections.sort(allLinks, new CompareProjectLinks());

			// filter the list for duplicates.
			// Unique Identity is the combination of: ProjUltParentID, ProjParentID and ProjChildID.
			for (IRepoObject repoObject : allLinks) {
				// check if we've already seen this project link (based on unique identity)
				String key = getProjectLinkKey(repoObject); 
				if (projectLinkSet.contains(key))
					continue;

				// mark as 'seen'
				projectLinkSet.add(key);
				
				// add to final list
				projectLinkList.add(repoObject);
			}
		}

		return projectLinkList;
	}

	private String getProjectLinkKey(IRepoObject projectLink) {
		Integer ultimateParentID = (Integer) EARepoOpUtility.getProperty(
				projectLink, "Project Link Ultimate Parent Project Id");
		Integer parentID = (Integer) EARepoOpUtility.getProperty(projectLink,
				"Project Link Parent Project Id");
		Integer childID = (Integer) EARepoOpUtility.getProperty(projectLink,
				"Project Link Child Project Id");
		// For example, ultimate parent 3, parent 5 and child 7 give the key "3_5_7".
		// Integer.toString(int) unboxes, so a missing id throws NullPointerException.
		return Integer.toString(ultimateParentID) + "_" + Integer.toString(parentID) + "_" + Integer.toString(childID);
	}

	/**
	 * Get the list of objects of the given type
	 * @param type the object type
	 * @return the list of objects of this type
	 */
	protected List<IRepoObject> getObjectsOfType(String type)
	{
		List<IRepoObject> list = new ArrayList<IRepoObject>();

		// Checks every top-level result and all its descendants. Matches at any depth are added in
		// depth-first order.
		for (IRepoObject repoObject : results)
		{
			if (repoObject.getDefinition().getName() == type)
			{
				list.add(repoObject);
			}

			// Recursion happens whether or not the object matched, so objects of the type nested
			// under one another are all collected.
			getObjectsOfType(repoObject, type, list);
		}

		return list;
	}

	/**
	 * Add the descendants of the given parent that are of the given type to the list
	 * @param parent the object whose children are searched
	 * @param type the object type
	 * @param list the list receiving the objects of this type
	 */
	protected void getObjectsOfType(IRepoObject parent, String type, List<IRepoObject> list)
	{
		// Children are fetched once per child definition of the parent. A null child list for a
		// definition is skipped.
		List<IObjectDefinition> definitionList = parent.getDefinition().getChildren();

		for (IObjectDefinition definition : definitionList)
		{
			List<IRepoObject> childList = parent.getChildren(definition);

			if (childList != null)
			{
				for (IRepoObject child : childList)
				{
					if (definition.getName() == type)
					{
						list.add(child);
					}

					getObjectsOfType(child, type, list);
				}
			}
		}
	}

	/**
	 * Get the results.
	 * @return the results
	 */
	protected List<IRepoObject> getResults()
	{
		return results;
	}
	
	/**
	 * Only creates external mapped objects that the mapping manager does not already hold under
	 * the same XMI id. Existing ones are left unchanged.
	 */
	protected void updateExternalMappedObjects() {		
		
		// get external mapped object repo objects
		List<IRepoObject> repoMappings = getObjectsOfType("External Mapped Object");
		
		for (IRepoObject repoMapping : repoMappings) {						
			String repoGuid = (String)EARepoOpUtility.getProperty(repoMapping, "External Mapped Object Object GUID");
			String xmiId = EARepoOpUtility.convertRepoGuidtoXmi(repoGuid);
			IVersionableElement emo = UniversalMappingManager.INSTANCE.getExternalMappedObject(xmiId);
			if (emo == null) {
				
				// get properties
				String parentObjGuid = (String)EARepoOpUtility.getProperty(repoMapping, "External Mapped Object Parent EMO Object GUID");
				// The type is unboxed, so a missing value throws NullPointerException.
				int emoObjType =(Integer)EARepoOpUtility.getProperty(repoMapping, "External Mapped Object EMO Object Type");
				String displayInfo = (String)EARepoOpUtility.getProperty(repoMapping, "External Mapped Object Display Info");
				String containerGuid = (String) EARepoOpUtility.getProperty(repoMapping, "External Mapped Object Container GUID");
				
				// get xmi ids and type
				String parentXmiId = "";
				String containerXmiId ="";
				if (parentObjGuid != null && parentObjGuid.length() >0) {
					parentXmiId = EARepoOpUtility.convertRepoGuidtoXmi(parentObjGuid) ;
				}
				if (containerGuid != null && containerGuid.length() > 0) {
					containerXmiId = EARepoOpUtility.convertRepoGuidtoXmi(containerGuid);
				}

				// create new EMO
				IExternalMappedObject newEmo = new ExternalMappedObject();
				newEmo.setXMIID(xmiId);
				newEmo.setEmoType(emoObjType);
				newEmo.setContainerXMIID(containerXmiId);
				newEmo.setParentXMIID(parentXmiId);
				newEmo.extractProperties(displayInfo);

				// add to mapping manager
				UniversalMappingManager.INSTANCE.addExternalMappedObject(newEmo);				
			}
		}		
	}

	/**
	 * Update the universal mappings using the ones contained in the repository object
	 */
	protected void updateUniversalMappings()
	{
		boolean mappingsUpdated = false;
		boolean newMappingsCreated = false;
				
		// currentMappings contains mappings we already know about.
		// This dataset will be used as we iterate through the 
		// repository objects and compare the mappings needed
		// with those currently present locally
		UniversalMappingManager.INSTANCE.removeAllMappings();
		Map<String, IUniversalMapping> currentMappings = UniversalMappingManager.INSTANCE.createGuidMapOfMappings();
		
		// Get the repository universal mappings
		List<IRepoObject> repoMappings = getObjectsOfType("Universal Mapping");
		for (IRepoObject repoMapping : repoMappings)
		{
			// Status, table IDs and flags are unboxed, so a missing value throws
			// NullPointerException.
			int status = (Integer) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping Repository Status Info");

			// guids
			String repoGuid = (String) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping Object GUID");
			String xmiId = EARepoOpUtility.convertRepoGuidtoXmi(repoGuid);
			
			int metaTableAID = (Integer) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping A Meta Table ID");
			String tableRowAGuid = (String) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping A Table Row GUID");
			
			int metaTableBID = (Integer) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping B Meta Table ID");
			String tableRowBGuid = (String) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping B Table Row GUID");
			
			String description = (String) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping Description");
			int flags = (Integer) EARepoOpUtility.getProperty(repoMapping, "Universal Mapping Flags");
			
			String tableRowAXmiId = EARepoOpUtility.convertRepoGuidtoXmi(tableRowAGuid);
			String tableRowBXmiId = EARepoOpUtility.convertRepoGuidtoXmi(tableRowBGuid);
			
			// Status 32 adds a mapping only when currentMappings has none under the same XMI id.
			// Status 1 removes whatever is found under that id. Any other status is ignored.
			if (status == 32) {
				IUniversalMapping curMapping = currentMappings.get(xmiId);
				if (curMapping == null ) { 
					// add the mapping
					curMapping = new UniversalMapping();
					curMapping.setSourceType(metaTableAID);
					curMapping.setTargetType(metaTableBID);
					curMapping.setSourceXMIID(tableRowAXmiId);
					curMapping.setTargetXMIID(tableRowBXmiId);
					curMapping.setDescription(description);
					curMapping.setFlags(flags);
					curMapping.setXMIID(xmiId);
					
					// add the new mapping to the guid
					UniversalMappingManager.INSTANCE.addMapping(curMapping);
					mappingsUpdated = true;
					newMappingsCreated = true;
					continue;
				} 
			} else if (status == 1) {
				// get the local mapping
				IUniversalMapping deleteMapping = currentMappings.get(xmiId);
				UniversalMappingManager.INSTANCE.removeMapping(deleteMapping);
				mappingsUpdated = true;
			}
		}
		
		// update the external mapped objects 
		if (newMappingsCreated) {
			updateExternalMappedObjects();
		}
		
		// save the workspace if anything changed
		if (mappingsUpdated) {
			EARepoOpUtility.saveWorkspace();
		}		 
	}
}
