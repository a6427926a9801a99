/*
 * Static helpers that link the editor's open workspace to the repository's per-object status
 * records. Most lookups follow one path: gatherAllRepoElements maps converted GUIDs to live
 * projects and diagrams, and the status list from the shared IRepoService status manager is
 * filtered by flag bits through isFlagOn. Each match is wrapped in an EAObjectProxy. createObject,
 * deleteObject and modifyObject write new status values into that same shared manager. Workspace
 * open, close, save and status-line updates go through the product's workspace manager, the
 * command manager or the UI display thread.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.commons.utils.RandomGUID;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinitionManager;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;
import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.objects.repostatus.EARepoStatusManager;
import com.lanronia.repository.eastudio.objects.repostatus.EARepoStatusSerializer;
import com.lanronia.repository.eastudio.statusline.StatusLineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.ui.PlatformUI;

public class EARepoOpUtility
{
	private final static Log log = LogFactory.getLog(EARepoOpUtility.class);

	/**
	 * Uses syncExec, so the caller blocks until the display thread has refreshed both the user and
	 * server names in the status line.
	 */
	public static void updateStatusLine()
    {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
        {
            @Override
			public void run()
            {
                StatusLineManager.INSTANCE.updateUserName();
                StatusLineManager.INSTANCE.updateServerName();
            }

        });
    }
    
    
    /**
     * Resolves the property definition by name through the shared definition manager each call,
     * then sets the value on the given object.
     */
    public static void setProperty(IRepoObject repoObject, String propertyName, Object value)
    {
	    IPropertyDefinition propertyDefinition = IPropertyDefinitionManager.INSTANCE.getDefinition(propertyName);
	    repoObject.setProperty(propertyDefinition, value);

    }

    public static Object getProperty(IRepoObject repoObject, String propertyName)
    {
	    IPropertyDefinition propertyDefinition = IPropertyDefinitionManager.INSTANCE.getDefinition(propertyName);
	    return repoObject.getProperty(propertyDefinition);
    }

    /**
     * Requires at least four characters, or substring throws. A leading "DCE." in any case is
     * removed, then every dash. Example: "DCE.01234567-89AB-CDEF-0123-456789ABCDEF" becomes
     * "0123456789ABCDEF0123456789ABCDEF". Letter case is kept.
     */
    public static String convertXmiToRepoGuid(String xmiId)
    {
    	String repoGUID = xmiId;
    	String dcePart = repoGUID.substring(0, 4);
    	if(dcePart.equalsIgnoreCase("DCE."))
    	{
    		repoGUID = repoGUID.substring(4);
    	}
    	
    	repoGUID = repoGUID.replaceAll("-", "");
    	
    	return repoGUID;
    }
    
    /**
     * Builds an 8-4-4-4-rest dashed form behind "DCE." and needs at least 20 characters. Example:
     * "0123456789abcdef0123456789abcdef" becomes "DCE.01234567-89AB-CDEF-0123-456789ABCDEF".
     * Because of the upper-casing, a round trip through convertXmiToRepoGuid returns the
     * upper-case form of the input.
     */
    public static String convertRepoGuidtoXmi(String repoGUID)
    {
        String raw = repoGUID.toUpperCase();
        StringBuffer sb = new StringBuffer();
        sb.append("DCE.");
        sb.append(raw.substring(0, 8));
        sb.append("-");
        sb.append(raw.substring(8, 12));
        sb.append("-");
        sb.append(raw.substring(12, 16));
        sb.append("-");
        sb.append(raw.substring(16, 20));
        sb.append("-");
        sb.append(raw.substring(20));
        return sb.toString();
    }
    
    public static String createGUID()
    {
    	RandomGUID guid = new RandomGUID();
	    // Dashes are removed so the result has the same dashless shape as convertXmiToRepoGuid
	    // output.
	    return guid.toString().replaceAll("-", "");
    }
    
	public static Workspace getWorkspace()
	{
		ICoreProduct coreProduct = ProductHelper.getProduct();
	    WorkspaceManager manager = coreProduct.getWorkspaceManager();
	    return manager.getWorkspace();
	}
		
	/**
	 * A workspace counts as a repository workspace only when its signature GUID is non-null and
	 * non-empty.
	 */
	public static boolean isRepoWorkspace()
	{
		Workspace workspace = getWorkspace();
		String signatureGUID = workspace.getSignatureGUID();
		if(signatureGUID != null && signatureGUID.length() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Copies the object's "Workspace Signature GUID" property, which must be a String or null,
	 * onto the current workspace and writes the workspace file at once.
	 */
	public static void updateSignatureGUID(IRepoObject repoObject)
    {
	    String guid = (String)getProperty(repoObject, "Workspace Signature GUID");
	    
	    ICoreProduct coreProduct = ProductRetriever.retrieveProduct();
	    WorkspaceManager manager = coreProduct.getWorkspaceManager();
	    Workspace  eaworkspace =  manager.getWorkspace();
	     
	    eaworkspace.setSignatureGUID(guid);
	    eaworkspace.saveFile();
    }
    
    /**
     * Wraps the proxy's object GUID, type name and version GUID, together with the flag, in a new
     * "Object Selection" object and adds it as an input of the operation.
     */
    public static void addUserSelection(IRepoOperation operation, EAObjectProxy proxy, Integer flag)
    {
	    //object selection
	    IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Object Selection");
	    setProperty(repoObject, "Selection Object GUID", proxy.getObjectGUID());
	    setProperty(repoObject, "Selection Flag", flag);
	    setProperty(repoObject, "Selection Object Type", proxy.getRepoInternalName());
	    setProperty(repoObject, "Selection Version GUID", proxy.getVersionGUID());
	    operation.addInput(repoObject);
    }
    
    /**
     * Does the same as the proxy overload, but the caller supplies the four values directly.
     */
    public static void addUserSelection(IRepoOperation operation, String objectGUID, Integer flag, String typeName, String versionGUID)
    {
	    //object selection
	    IRepoObject repoObject = IRepoObjectManager.INSTANCE.createObject("Object Selection");
	    setProperty(repoObject, "Selection Object GUID", objectGUID);
	    setProperty(repoObject, "Selection Flag", flag);
	    setProperty(repoObject, "Selection Object Type", typeName);
	    setProperty(repoObject, "Selection Version GUID", versionGUID);
	    operation.addInput(repoObject);
    }
    
    public static void setRepoStatus(String objectGUID, String versionGUID, Integer modStatus, String objectType)
    {
    	IRepoService.INSTANCE.getRepoStatusManager().setRepoStatus(objectGUID, versionGUID, modStatus, objectType);
    }
        
    /**
     * Takes the object GUID, version GUID and type from a proxy of the element and passes them to
     * the shared status manager.
     */
    public static void setRepoStatus(IRepoElement repoElement, Integer modStatus)
    {
    	EAObjectProxy eaObject = EAObjectProxy.createProxy(repoElement);
	    String objectGUID = eaObject.getObjectGUID();
	    String versionGUID = eaObject.getVersionGUID();
	    String objectType = eaObject.getRepoInternalName();
	    
	    setRepoStatus(objectGUID,versionGUID,modStatus,objectType);
    }
    
    //Bit vector with flag on off acceptance
    public static boolean isFlagOn(IRepoObject repoObject, String flagIdentifier, int flag)
	{
		// The named property must hold an Integer. A null value fails on unboxing with a
		// NullPointerException.
		int status = (Integer)getProperty(repoObject, flagIdentifier);
		return isFlagOn(status, flag);
	}

	/**
	 * True when any bit of flag is also set in bitVector. Example: 6 & 2 = 2 gives true, while 6 &
	 * 8 = 0 gives false. A flag of several bits passes if just one of them matches.
	 */
	public static boolean isFlagOn(int bitVector, int flag)
	{
		if ((bitVector & flag) != 0)
        {
            return true;
        }
        else
        {
        	return false;
        }
	}
	
	/**
	 * Keys are GUIDs converted by convertXmiToRepoGuid, so they match the object GUIDs in status
	 * records. Only projects and their direct children that are diagram elements with a non-empty
	 * XMI ID are collected. If two keys are the same, the later element replaces the earlier one.
	 */
	public static Map<String,IRepoElement> gatherAllRepoElements()
    {
		
		Map<String,IRepoElement> repoElementMap = new HashMap<String,IRepoElement>();
        Workspace workspace = getWorkspace();
        
        List<? extends IProject> projects =  workspace.getAllProjects();
        for (IProject project : projects)
        {
        	
        	repoElementMap.put(EARepoOpUtility.convertXmiToRepoGuid(project.getXMIID()), project);
        	
        	List children = project.getChildren();
        	for (Object child : children)
               {
            	
                if (child instanceof IDiagramElement)
                {
                    IDiagramElement diagramElement = (IDiagramElement) child;
                    if( diagramElement.getXMIID() != null && diagramElement.getXMIID().length() != 0)
                    {
                    	repoElementMap.put(EARepoOpUtility.convertXmiToRepoGuid(diagramElement.getXMIID()), diagramElement);
                    }
                }
                
                
            }
        }
        return repoElementMap;
    }
	
	/**
	 * The walk starts at the owner, so the element's own ID is never tested. It compares raw XMI
	 * IDs, so parentGuids must hold unconverted XMI IDs, not repository GUIDs.
	 */
	public static boolean isElementAChildOf(IVersionableElement child, Set<String> parentGuids)
    {
        IVersionableElement parent = child.getOwner();
        while(parent != null)
        {
        	String xmiId = parent.getXMIID();
        	if(parentGuids.contains(xmiId))
        	{
        		return true;
        	}
        	
        	parent = parent.getOwner();
        }
        return false;
    }
	
	/**
	 * Only proxies whose type identifier is "Project" count as parents. Any other proxy in the
	 * list is ignored.
	 */
	public static List<EAObjectProxy> getAllChildrenOfStatus(List<EAObjectProxy> parents, int status)
    {
        List<RepoStatus> statusList = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatusList();
        List<EAObjectProxy> allChildrenList = new ArrayList<EAObjectProxy>();
        Map<String,IRepoElement> repoElementMap = gatherAllRepoElements();
        Set<String> parentGuids = new HashSet<String>();

        for (EAObjectProxy parent : parents)
		{
        	if(parent.getRepoTypeIdentifier().equals("Project"))
        	{
        		IProject project = (IProject)parent.getRepoElement();
            	// The raw XMI ID is stored because isElementAChildOf compares the owners' raw XMI
            	// IDs.
            	parentGuids.add(project.getXMIID());
        	}
		}
        
        for (RepoStatus repoStatus : statusList)
        {
            int modStatus = repoStatus.getModStatus();
            
            if(isFlagOn(modStatus, status) == false)
            {
                continue;
            }
            
            String objectType = repoStatus.getObjectType();
            
            //Only projects and diagrams.
            if(!objectType.equals("EAPROJECT") && !objectType.equals("EADIAGRAM"))
            {
                continue;
            }

            String objectGUID = repoStatus.getObjectGUID();
            // The cast assumes every element in the map is versionable. A status record whose GUID
            // is not in the workspace gives null and is skipped.
            IVersionableElement element = (IVersionableElement)repoElementMap.get(objectGUID);
           
            if(element != null && isElementAChildOf(element, parentGuids))
            {
            
	            EAObjectProxy proxy = EAObjectProxy.createProxy(element);
	            if(proxy != null)
	            {
	                allChildrenList.add(proxy);
	            }
            
            }
      
        	
        }
        return allChildrenList;
        
    }
	
	/**
	 * Status records with a matching flag are turned into proxies. Workspace records use the
	 * current workspace and not a map lookup, because the map holds only projects and diagrams.
	 */
	public static List<EAObjectProxy> getAllObjectsOfStatus(int status)
    {
        
        List<RepoStatus> statusList = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatusList();
        List<EAObjectProxy> allModifiedObjectsList = new ArrayList<EAObjectProxy>();
        Map<String,IRepoElement> repoElementMap = gatherAllRepoElements();
        
        for (RepoStatus repoStatus : statusList)
        {
            int modStatus = repoStatus.getModStatus();
            String objectType = repoStatus.getObjectType();
            if(isFlagOn(modStatus,status) == true)
            {
                EAObjectProxy proxy;
                if(objectType.equals("EAWORKSPACE"))
                {
                	Workspace workspace = getWorkspace();
                    proxy = EAObjectProxy.createProxy(workspace);
                }
                else
                {
                	String objectGUID = repoStatus.getObjectGUID();
                	IRepoElement element = repoElementMap.get(objectGUID);
                	// An object that has a status but is no longer in the workspace gives a null
                	// element. It is dropped whenever createProxy returns null for it.
                	proxy = EAObjectProxy.createProxy(element);
                }
                
                if(proxy != null)
                {
                    allModifiedObjectsList.add(proxy);
                }
                
            }
        }
        return allModifiedObjectsList;
    }
    
	

	/**
	 * Builds a separate manager filled from the status data stored under workspaceDir, not the
	 * shared service manager. If the read fails, the error is logged and the manager is still
	 * returned with whatever the read left in it.
	 */
	public static IRepoStatusManager getRepoStatusManager(String workspaceDir)
    {
		   IRepoStatusManager manager = new EARepoStatusManager();
	       IRepoStatusSerializer serializer = new EARepoStatusSerializer(manager,workspaceDir);
	       try
		   {
			   serializer.read();
		   }
		   catch(RepoException e)
		   {
			    log.fatal( e.getMessage(), e );
			    
		   }

		   return manager;
    }
	
	/**
	 * The command gives no result itself. Success is judged afterwards: the current workspace must
	 * be non-null and must not be a NullWorkspace.
	 */
	public static void openWorkspace(String workspaceFile)
			throws RepoException{
		OpenWorkspaceCommand command = new OpenWorkspaceCommand(workspaceFile);
		ETCommandManager.getInstance().execute(command);
		
		Workspace pNew = ProductHelper.getWorkspace();
		
		boolean bSuccess = (pNew != null && (!(pNew instanceof NullWorkspace)));
		
		if(!bSuccess){
			throw new RepoException(
					RepoErrorLevel.HIGH,
					"Can't open the current workspace.");
			
		}
		
	}
	
	/**
	 * The close counts as successful only when no current workspace is left after the command
	 * runs.
	 */
	public static void closeCurrentWorkspace()
		throws RepoException{
		CloseWorkspaceCommand command = new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false);
		ETCommandManager.getInstance().execute(command);
		
		if(ProductHelper.hasCurrentWorkspace()){
			throw new RepoException(RepoErrorLevel.HIGH, "Can't close the current workspace.");
		}
		
	}
	
	/**
	 * A status is recorded only when the parent already has one. The new record takes its parent
	 * GUID from the parent's status, and no version GUID is set on it. It returns false when
	 * either proxy is null or the parent has no status.
	 */
	public static boolean createObject(Object object, Object parentObject)
	{
		EAObjectProxy objectProxy = EAObjectProxy.createProxy(object);
	    EAObjectProxy parentObjectProxy = EAObjectProxy.createProxy(parentObject);
	    if(objectProxy != null && parentObjectProxy != null)
	    {
	        IRepoStatusManager statusManager = IRepoService.INSTANCE.getRepoStatusManager();
	        RepoStatus parentStatus = statusManager.getRepoStatus(parentObjectProxy.getObjectGUID());
	        if(parentStatus != null)
	        {
	            RepoStatus repoStatus = new RepoStatus();
	            repoStatus.setModStatus(131072);
	            repoStatus.setObjectGUID(objectProxy.getObjectGUID());
	            repoStatus.setObjectType(objectProxy.getRepoInternalName());
	            repoStatus.setParentObjectGUID(parentStatus.getObjectGUID());
	            statusManager.setRepoStatus(repoStatus);
	            return true;
	        }
	        
	    }
	    return false;
	}
	
	/**
	 * A project passed without a parent is treated as owned by the workspace. Only objects whose
	 * status already has a non-empty version GUID are marked. The parent is then re-recorded, and
	 * the whole status value is replaced instead of combined with the old bits.
	 */
	public static boolean deleteObject(Object object, Object parentObject)
	{
		
		EAObjectProxy objectProxy = EAObjectProxy.createProxy(object);
	    if(parentObject == null && object instanceof IProject)
	    {
	        parentObject = getWorkspace();
	    }
	    
	    EAObjectProxy parentObjectProxy = EAObjectProxy.createProxy(parentObject);
	    if(objectProxy != null && parentObjectProxy != null)
	    {
	        IRepoStatusManager statusManager = IRepoService.INSTANCE.getRepoStatusManager();
	        RepoStatus repoStatus = statusManager.getRepoStatus(objectProxy.getObjectGUID());
	        if(repoStatus != null)
	        {
	            String versionGUID = repoStatus.getVersionGUID();
	
	            if(versionGUID != null && versionGUID.length() > 0)
	            {
	                repoStatus.setParentObjectGUID(parentObjectProxy.getObjectGUID());
	                repoStatus.setModStatus(262144);
	                statusManager.setRepoStatus(repoStatus);
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	/**
	 * Changes the status only when bit 2097152 is set and a version GUID exists. The new value
	 * 524288 shares no bit with 2097152, so a second call on the same object does nothing.
	 */
	public static void modifyObject(Object object)
	{
		EAObjectProxy objectProxy = EAObjectProxy.createProxy(object);
	    if(objectProxy != null)
	    {
	        IRepoStatusManager statusManager = IRepoService.INSTANCE.getRepoStatusManager();
	        RepoStatus repoStatus = statusManager.getRepoStatus(objectProxy.getObjectGUID());
	        if(repoStatus != null )
	        {
	            int modStatus = repoStatus.getModStatus();
	            if(isFlagOn(modStatus,2097152) == true)
	            {
	                String versionGUID = repoStatus.getVersionGUID();
	
	                if(versionGUID != null && versionGUID.length() > 0)
	                {
	                    repoStatus.setModStatus(524288);
	                    statusManager.setRepoStatus(repoStatus);
	                }
	            }
	        }
	        
	    }
		
	}
	
	/**
	 * Returns the selection plus every object whose status has statusflag and whose recorded
	 * parent is already included, repeated through any depth. Objects are matched by object GUID;
	 * those no longer in the workspace are left out of the list.
	 */
	public static List<EAObjectProxy> includeChildrenOfStatus(int statusflag, List<EAObjectProxy> selectedObjects)
	{
		Map<String,IRepoElement> allElements = gatherAllRepoElements();
		Set<String> parentSet = new HashSet<String>();
		for (EAObjectProxy proxy : selectedObjects)
		{
			parentSet.add(proxy.getObjectGUID());
		}

        List<EAObjectProxy> newSelectedList = new ArrayList<EAObjectProxy>();
        newSelectedList.addAll(selectedObjects);
        
        // Each pass scans the full status list again, because a child added in one pass can be the
        // parent of records already passed over. The loop ends after a pass adds nothing. Each
        // productive pass adds at least one new GUID to a finite set, so the loop always ends.
        boolean parentFound = true;
        
        while(parentFound)
        {
        	parentFound = false;
            List<RepoStatus> repoStatusList = IRepoService.INSTANCE.getRepoStatusManager().getRepoStatusList();
            for (RepoStatus repoStatus : repoStatusList)
            {
                int modStatus = repoStatus.getModStatus();
                if(EARepoOpUtility.isFlagOn(modStatus,statusflag )== false)
                {
                    continue;
                }
                String parentObjectGUID = repoStatus.getParentObjectGUID();
                String objectGUID = repoStatus.getObjectGUID();
                if(parentSet.contains(parentObjectGUID) && !parentSet.contains(objectGUID))
                {
                	IRepoElement repoElement = allElements.get(objectGUID);
                	EAObjectProxy proxy = EAObjectProxy.createProxy(repoElement);
                	if(proxy != null)
                	{
                		newSelectedList.add(proxy);
                	}
                    // The GUID is added even when no proxy could be made, so descendants of an
                    // object missing from the workspace are still reached.
                    parentSet.add(repoStatus.getObjectGUID());
                    parentFound = true;
                }
            }
        }
        return newSelectedList;
	}
	
	/**
	 * The save runs synchronously on the display thread. The cast needs the current workspace to
	 * be a WorkspaceImpl, or it throws ClassCastException. The workspace is marked dirty before
	 * save is called.
	 */
	public static void saveWorkspace()
    {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
        {
            @Override
			public void run()
            {
        		Workspace eaworkspace = EARepoOpUtility.getWorkspace();
            	((WorkspaceImpl)eaworkspace).setDirty(true);
        		eaworkspace.save();
            }
        });
    }
	
	/******
	 * Iterates the map and assigns each original status back to the repo status manager.
	 * 
	 * @param originalStatusMap
	 */
	public static void restoreOriginalStatus(Map<String, RepoStatus> originalStatusMap)
	{
		// A null map is a no-op.
		if(originalStatusMap == null)
		{
			return;
		}
		Set<String> keys = originalStatusMap.keySet();
		for (String objectGUID : keys)
		{
			RepoStatus repoStatus = originalStatusMap.get(objectGUID);
			// Uses the GUID stored inside each status rather than the map key. Only object GUID,
			// version GUID, status bits and type are written back, so a parent GUID is not
			// restored.
			IRepoService.INSTANCE.getRepoStatusManager().setRepoStatus(repoStatus.getObjectGUID(), repoStatus.getVersionGUID(), repoStatus.getModStatus(), repoStatus.getObjectType());
		}
	}
}
