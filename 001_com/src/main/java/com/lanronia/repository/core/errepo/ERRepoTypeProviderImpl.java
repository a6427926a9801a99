/*
 * Builds, once at construction, lookup tables that turn identifiers into repository object,
 * property and operation types, each returned as an IAdaptable. The constructor fills the object
 * and property tables from the lists held by IERRepoTypes.INSTANCE, keyed by each entry's name. It
 * fills the operation table from a fixed pairing of OperationType values to ERRepoOperations
 * constants. After that the three lookup methods only read the maps, so an id with no entry yields
 * null.
 */
package com.lanronia.repository.core.errepo;

import com.lanronia.repository.core.mapping.INativeTypeProvider;
import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.errepo.client.types.ERRepoOperations;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;
import com.lanronia.repository.errepo.client.types.IERRepoTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoTypeProviderImpl implements INativeTypeProvider {
    
    /**
     * Keyed by object type name; created on first access through getObjectMap, which init reaches
     * during construction.
     */
    private Map<String, IERRepoObject> objectMap = null;
    private Map<String, IERRepoProperty> propertyMap = null;
    /**
     * Holds only the fourteen OperationType values paired in initOperations; any other type looks
     * up as null.
     */
    private Map<OperationType, IERRepoOperation> operationMap = null;
    
    public ERRepoTypeProviderImpl() {
        init();
    }
    
    
    @Override
    public IAdaptable getObjectTypeFromId(Object id) {
        // HashMap.get compares the id with the stored names through equals, so an id that is not a
        // String equal to some object name returns null.
        return getObjectMap().get(id);
    }

    @Override
    public IAdaptable getPropertyTypeFromId(Object id) {
        return getPropertyMap().get(id);
    }

    @Override
    public IAdaptable getOperationTypeFromId(Object id) {
        // Returns null for OperationType values not paired in initOperations and for ids of any
        // other type.
        return getOperationMap().get(id);
    }
    
    
    /**
     * Runs from the constructor, so all three maps are filled before any lookup method can be
     * called.
     */
    private void init() {
        initTypes();
        initOperations();
    }
    
    private void initTypes() {
        
        List<IERRepoObject> repoObjects = IERRepoTypes.INSTANCE.getObjects();
        
        for (IERRepoObject repoObject : repoObjects) {
            // A later object with the same name replaces an earlier one, so only the last entry
            // per name can be looked up; the property loop below behaves the same way.
            getObjectMap().put(repoObject.getName(), repoObject);
        }

        List<IERRepoProperty> repoProperties = IERRepoTypes.INSTANCE.getProperties();
        
        for (IERRepoProperty repoProperty : repoProperties) {
            getPropertyMap().put(repoProperty.getName(), repoProperty);
        }

    }
    
    /**
     * Each operation type maps to exactly one operation constant; a new OperationType needs a line
     * here, or lookups for it return null.
     */
    private void initOperations() {
        getOperationMap().put(OperationType.ADD, ERRepoOperations.ADD_EAWORKSPACE);
        getOperationMap().put(OperationType.CHECK_IN, ERRepoOperations.CHECK_IN_EAWORKSPACE);
        getOperationMap().put(OperationType.CHECK_OUT, ERRepoOperations.CHECK_OUT_EAWORKSPACE);
        getOperationMap().put(OperationType.GET_LATEST, ERRepoOperations.GET_LATEST_EAWORKSPACE);
        getOperationMap().put(OperationType.UNDO_CHECK_OUT, ERRepoOperations.UNDO_CHECK_OUT_EAWORKSPACE);
        getOperationMap().put(OperationType.REDO_CHECK_OUT, ERRepoOperations.REDO_CHECK_OUT_EAWORKSPACE);
        getOperationMap().put(OperationType.DELETE, ERRepoOperations.DELETE_EAWORKSPACE);
        getOperationMap().put(OperationType.GET_INFO, ERRepoOperations.GET_INFO_EAWORKSPACE);
        getOperationMap().put(OperationType.LOG_IN, ERRepoOperations.LOG_IN);
        getOperationMap().put(OperationType.LOG_OUT, ERRepoOperations.LOG_OUT);
        getOperationMap().put(OperationType.CHANGE_PASSWORD, ERRepoOperations.CHANGE_OWN_PASSWORD);
        getOperationMap().put(OperationType.GET_SECURITY, ERRepoOperations.GET_REPOSITORY_SECURITY_INFO);
        getOperationMap().put(OperationType.MODIFY_SECURITY, ERRepoOperations.MODIFY_REPOSITORY_SECURITY_INFO);
        getOperationMap().put(OperationType.GET_MY_SECURITY, ERRepoOperations.GET_MY_SECURITY_INFO);
    }
    
    /**
     * Creates the map on first use; the property and operation getters below follow the same
     * pattern.
     */
    private Map<String, IERRepoObject> getObjectMap() {
        if (objectMap == null) {
            objectMap = new HashMap<String, IERRepoObject>();
        }
        return objectMap;
    }
    
    private Map<String, IERRepoProperty> getPropertyMap() {
        if (propertyMap == null) {
            propertyMap = new HashMap<String, IERRepoProperty>();
        }
        return propertyMap;
    }
    
    private Map<OperationType, IERRepoOperation> getOperationMap() {
        if (operationMap == null) {
            operationMap = new HashMap<OperationType, IERRepoOperation>();
        }
        return operationMap;
    }

}
