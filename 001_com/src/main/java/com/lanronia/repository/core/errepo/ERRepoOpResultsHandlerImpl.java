package com.lanronia.repository.core.errepo;

import com.lanronia.repository.core.errepo.coreophandler.ERRepoResults;
import com.lanronia.repository.core.errepo.coreophandler.OperationUtility;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.core.operation.engine.INativeOpResultsHandler;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.core.repoobject.RepoTypeEnum;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;
import com.lanronia.repository.errepo.client.types.IERRepoTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Implements processing native operation results
 */
public class ERRepoOpResultsHandlerImpl implements INativeOpResultsHandler {

	/**
	 * Temporary NativeOp reader, set through {@link #setNativeOperationReader(IAdaptable)}
	 */
	private IERRepoDataReader erRepoDataReader;
	
	
	/**
	 * The order in which objects (resulting from an operation) will be processed during results processing.
	 * Note, this matters because of how the actual NativeOp results are processed - relationships are set from "parent" to "child".  So, a lot of
	 * times you may get results which consist of child before parent.  And so when the children are processing, there won't be a parent object in existence,
	 * since it hasn't been processed yet.  So, this ordering handles that.
	 */
	private static final String[] PROCESS_ORDER = {"User Selection", //$NON-NLS-1$
												   "User Info", //$NON-NLS-1$
												   "Role Info", //$NON-NLS-1$
												   "Role Privilege", //$NON-NLS-1$
												   "Role Object", //$NON-NLS-1$
												   "Workspace Object", //$NON-NLS-1$
												   "Project Object", //$NON-NLS-1$
												   "Project Link Object", //$NON-NLS-1$
												   "Diagram Object", //$NON-NLS-1$
												   "Universal Mapping", //$NON-NLS-1$
												   "External Mapped Object"}; //$NON-NLS-1$
	/**
	 * Maps each object definition to its objects keyed by primary techkey. Parent techkeys are
	 * resolved against this map, and it is cleared after each operation.
	 */
	private Map<IObjectDefinition, Map<Integer, IRepoObject>> objectTypeMap = null;
	/**
	 * This map is not cleared by finish; each process call refills it, and identical keys are
	 * overwritten.
	 */
	private Map<String, IERRepoProperty> propertyIndexMap = null; //map of object/type/index key to property
	private List<IRepoObject> topLevelResults = null;
	private IRepoOperation repoOperation;
	
	public ERRepoOpResultsHandlerImpl () {	
	}
	
	
	@Override
	public void process(IRepoOperation operation, IAdaptable nativeResults) throws RepoException {
		
		try {
		
			// The order is required. The property index map must exist before properties are read.
			// The reader is checked for validity and for errors before any object is built, and
			// all types are processed in PROCESS_ORDER before results are handed to the operation.
			repoOperation = operation;
			IRepoService.INSTANCE.getOperationStatusUpdater().updateStatus("Extracting Operation Results", 25);
			initPropertyIndexMap();
			initDataReader(nativeResults);
			scanForErrors();
			processObjectOrder();
			setResults(operation);
			
			// Misc status is copied to the workspace only for CHECK_OUT, or for GET_INFO whose
			// "AddWorkspace" info equals "AddWorkspace".
			if ((operation.getOperation() == OperationType.GET_INFO && "AddWorkspace".equals(operation.getOperationInfo("AddWorkspace"))) ||
				operation.getOperation() == OperationType.CHECK_OUT )
			{
				OperationUtility.getWorkspace().setMiscStatus(getERRepoDataReader().getMiscStatus());
			}

		}
		catch (NullPointerException npe) {
			throw new RepoException(RepoErrorLevel.HIGH, "Null error has occurred during result extraction.", npe);   //$NON-NLS-1$
		}
		finally {
			finish();
		}
	}

	@Override
	public void setNativeOperationReader(IAdaptable nativeOperationReader) {
		erRepoDataReader = nativeOperationReader.getAdapter(IERRepoDataReader.class); 
	}
	
	private void finish() {
		erRepoDataReader = null;
		objectTypeMap = null;
		topLevelResults = null;	
		repoOperation = null;
	}
	
	private void setResults(IRepoOperation operation) {
		
		// Only top-level results are added; other objects are reachable only as children of their
		// parents.
		for (IRepoObject result : getTopLevelResults()) {
			operation.addResult(result);
		}
	}
	
	private void processObjectOrder() {
		
		for (String objectIdentifier : PROCESS_ORDER ) {
			IERRepoObject erRepoObject = getERRepoObject(objectIdentifier);
			processObjects(erRepoObject);
		}
	}
	
	private IRepoObject createRepoObject(IERRepoObject erRepoObject) {
		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		IObjectDefinition definition = mappingManager.getObjectDefinition(erRepoObject.getName());
		return IRepoObjectManager.INSTANCE.createObject(definition);
	}

	private void processObjects(IERRepoObject erRepoObject) {
		
		//objects are added as top level results when no results exist yet, when their definition is top level,
		//or if the operation is GetSecurity or GetMySecurity.
		OperationType opType = repoOperation.getOperation();
		// Evaluated once per object type, before its rows are read. The first type that yields any
		// rows therefore makes all of its objects top level: if "User Selection" yields none and
		// "User Info" yields 3, all 3 become top level.
		boolean isTopLevel = getTopLevelResults().isEmpty() || opType == OperationType.GET_SECURITY || opType == OperationType.GET_MY_SECURITY;
					
		boolean valid = getERRepoDataReader().iterateObject(erRepoObject);
			
		while (valid) {
			IRepoObject repoObject = createRepoObject(erRepoObject);
			
			if (isTopLevel || repoObject.getDefinition().isTopLevel()) {
				getTopLevelResults().add(repoObject);
			}
			
			//process repo type properties
			if (hasPropertiesOfType(erRepoObject, ERRepoPropType.REPOINFO)) {
				processProperties(erRepoObject, repoObject, ERRepoPropType.REPOINFO);
			}
			
			//gather all the techkeys - primary and parent
			processProperties(erRepoObject, repoObject, ERRepoPropType.TECHKEY);
			
			//Gather all the data - finally
			processProperties(erRepoObject, repoObject, ERRepoPropType.DATA);		
			valid = getERRepoDataReader().iterateObject(erRepoObject);
		}
	}

	private boolean hasPropertiesOfType(IERRepoObject erRepoObject, ERRepoPropType propType) {
		for (IERRepoProperty property : erRepoObject.getProperties()) {
			if (property.getPropertyType() == propType) {
				return true;
			}
		}
		return false;
	}
	
	private void processProperties(IERRepoObject erRepoObject, IRepoObject repoObject, ERRepoPropType type) {
		
		// A negative index ends the iteration. Indexes with no entry in the property map are
		// skipped, and iteration continues.
		int index = getERRepoDataReader().iterateProperty(type);
		while (index >= 0) {
			IERRepoProperty erRepoProperty = getPropertyIndex(erRepoObject, type, index);
			if (erRepoProperty != null) {
				
				Object data = getERRepoDataReader().getProperty();
				
				if (data != null) {
					IPropertyDefinition propertyDefinition = getPropertyDefinition(erRepoProperty);
					// A STRING property that arrives as Integer 0 is stored as an empty string.
					// Any other Integer is stored unchanged.
					if (propertyDefinition.getType() == RepoTypeEnum.STRING && data instanceof Integer) {
						Integer value = (Integer) data;
						if (value.equals(0)) {
							data = "";   //$NON-NLS-1$
						}
					}
					
					repoObject.setProperty(propertyDefinition, data);
					processPropertyType(data, erRepoProperty, erRepoObject, repoObject);
				}
			}	
			index = getERRepoDataReader().iterateProperty(type);
		}
	}
	
	/**
	 * Some properties in the results require additional processing, depending upon the property type.  
	 * 
	 * @param data - value of the property
	 * @param erRepoProperty - property object
	 * @param erRepoObject - property parent object
	 * @param repoObject - the repo object instance 
	 */
	private void processPropertyType(Object data, IERRepoProperty erRepoProperty, IERRepoObject erRepoObject, IRepoObject repoObject) {
		
		//add this object to the map and assign it to the correct definition.
		if (erRepoProperty.getPropertyType() == ERRepoPropType.PRIMARYTECHKEY) {
			// Techkey data is cast to Integer, so a non-Integer value throws ClassCastException. A
			// zero primary key is never registered, so no object can find it as a parent.
			Integer value = (Integer) data;
			if (!value.equals(0)) {
				addObjectToMap(repoObject, value);
			}
		} 
		
		//process the parent techkey and add this object to its parent in said parent's definition.
		if (erRepoProperty.getPropertyType() == ERRepoPropType.PARENTTECHKEY) {
			Integer value = (Integer) data;
			if (!value.equals(0)) {
				IERRepoObject erRepoParent = erRepoProperty.getParentObject();
				IObjectDefinition objectDefinition = getObjectDefinition(erRepoParent);
				// Parents are looked up by the parent's definition plus techkey. A parent whose
				// type is processed later is not found, and the link is silently lost.
				IRepoObject parentObject = getObject(objectDefinition, value);
				
				//parent may have not been added yet. If so, you can't add it to anyone.
				if (parentObject != null) {
					parentObject.addChild(repoObject);
				}
			}
			//if the parent techkey is zero, then this object must be added as top level result.
			else if (!getTopLevelResults().contains(repoObject)) { 
				getTopLevelResults().add(repoObject);
			}
		} 
	}
	
	private IObjectDefinition getObjectDefinition(IERRepoObject erRepoObject) {
		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		return (mappingManager.getObjectDefinition(erRepoObject.getName()));
	}
	
	private IPropertyDefinition getPropertyDefinition(IERRepoProperty erRepoProperty) {
		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		return (mappingManager.getPropertyDefinition(erRepoProperty.getName()));
	}
	
	private IERRepoObject getERRepoObject(String objectIdentifier) {
		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		IObjectDefinition definition = mappingManager.getObjectDefinition(objectIdentifier);
		IAdaptable adaptable = mappingManager.getRepoObject(definition);
		return adaptable.getAdapter(IERRepoObject.class);
	}
	
	private void initDataReader(IAdaptable rawResults) throws RepoException {
		
		ERRepoResults erResults = rawResults.getAdapter(ERRepoResults.class);
		getERRepoDataReader().initFromFile(erResults.getFileName());
		getERRepoDataReader().read();
		
		if (!getERRepoDataReader().isValid()) {
			throw new RepoException(RepoErrorLevel.HIGH, "The Repository Server version is incompatible.  Please connect to a 18.0 Repository Server.");
		}
	}
	
	private void scanForErrors() throws RepoException {
		
		if (getERRepoDataReader().hasErrors()) {
			// Descriptions are concatenated with no separator, so "A" and "B" give "AB".
			String errorDesc = ""; //$NON-NLS-1$
			while (getERRepoDataReader().iterateErrors()) {
				errorDesc += getERRepoDataReader().getErrorDescription();
			}
			throw new RepoException(RepoErrorLevel.HIGH, errorDesc);
		}
	}

	/**
	 * @return the data reader
	 */
	private IERRepoDataReader getERRepoDataReader() {
		return erRepoDataReader;
	}
	
	private Map<IObjectDefinition, Map<Integer, IRepoObject>> getObjectTypeMap() {
		if (objectTypeMap == null) {
			objectTypeMap = new HashMap<IObjectDefinition, Map<Integer, IRepoObject>>();
		}
		return objectTypeMap;
	}
	
	private void addObjectToMap(IRepoObject repoObject, Integer techKey) {
		
		Map<Integer, IRepoObject> objectMap = getObjectTypeMap().get(repoObject.getDefinition());
		if (objectMap == null) {
			objectMap = new HashMap<Integer, IRepoObject>();
			getObjectTypeMap().put(repoObject.getDefinition(), objectMap);
		}
		// A later object with the same definition and techkey replaces the earlier one.
		objectMap.put(techKey, repoObject);
	}
	
	private IRepoObject getObject(IObjectDefinition objectDefinition, Integer techKey) {
		Map<Integer, IRepoObject> objectMap = getObjectTypeMap().get(objectDefinition);
		if (objectMap == null) {
			return null;
		}
		return objectMap.get(techKey);
	}
	
	private List<IRepoObject> getTopLevelResults() {
		
		if (topLevelResults == null) {
			topLevelResults = new ArrayList<IRepoObject>();
		}
		return topLevelResults;
	}
	
	   
    /**
     * Initializes the propertyIndexMap
     */
    private void initPropertyIndexMap() {
        
        List<IERRepoProperty> repoProperties = IERRepoTypes.INSTANCE.getProperties();
        for (IERRepoProperty repoProperty : repoProperties) {           
            IERRepoObject object = repoProperty.getObject();
            // If two properties produce the same key, the one listed later wins.
            String key = getPropertyIndexMapKey(object, repoProperty.getPropertyType(), repoProperty.getPropertyIndex());
            getPropertyIndexMap().put(key, repoProperty);
        }
    }
    
    private Map <String, IERRepoProperty> getPropertyIndexMap() {
        if (propertyIndexMap == null) {
            propertyIndexMap = new HashMap <String, IERRepoProperty>();
        }
        return propertyIndexMap;
    }
    
    /**
     * Primary and parent techkeys are stored under TECHKEY, because processProperties iterates
     * with the TECHKEY type and must find both. A key is ERRepo name, type and index joined by
     * "_", for example name "Obj" with index 3 gives "Obj_<type>_3".
     */
    private String getPropertyIndexMapKey(IERRepoObject erRepoObject, ERRepoPropType propType, int index) {
    	
        //use primary/parent techkeys as just techkeys when setting the property key.
        if (propType == ERRepoPropType.PARENTTECHKEY || propType == ERRepoPropType.PRIMARYTECHKEY) {
            propType = ERRepoPropType.TECHKEY;
        }
        return erRepoObject.getERRepoName() + "_" + propType.toString() + "_" + Integer.toString(index); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    private IERRepoProperty getPropertyIndex(IERRepoObject erRepoObject, ERRepoPropType propType, int index) {
    	String key = getPropertyIndexMapKey(erRepoObject, propType, index);
        return getPropertyIndexMap().get(key);   
    }
}
