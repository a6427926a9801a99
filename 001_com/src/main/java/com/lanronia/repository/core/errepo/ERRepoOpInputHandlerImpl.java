/*
 * Walks every input object of an operation and feeds it to the ER repo data writer. For each
 * object it adds the mapped ER repo object, then its non-null property values, then each child,
 * depth first. The writer must be set through setNativeOperationWriter before process. Process
 * clears the writer in its finally block, so each run needs the writer set again. Any
 * NullPointerException during the walk is rethrown as a RepoException.
 */
package com.lanronia.repository.core.errepo;

import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.operation.engine.INativeOpInputHandler;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Writes the input objects of an operation to the ER repo data writer.
 */
public class ERRepoOpInputHandlerImpl implements INativeOpInputHandler {
	
	/**
	 * Holds the writer from setNativeOperationWriter until finish sets it back to null at the end
	 * of process.
	 */
	private IERRepoDataWriter erRepoDataWriter;

	@Override
	public void process(IRepoOperation operation) throws RepoException {
		
		try {
			
			IRepoService.INSTANCE.getOperationStatusUpdater().updateStatus("Processing Operation Input", 10);
			List<IRepoObject> inputList = operation.getInput();
			
			for (IRepoObject object : inputList) {				
				processObject(object);
			}
		} catch (NullPointerException npe) {
			// Catches a null returned by any lookup in the walk, such as an unmapped definition or
			// a writer that was never set, and rethrows it as a HIGH-level RepoException.
			throw new RepoException(RepoErrorLevel.HIGH, "Null error has occurred during operation input processing.", npe);   //$NON-NLS-1$
		} finally {
			// Runs on success and on failure alike. A later process call without a new
			// setNativeOperationWriter hits a null writer and ends in the RepoException above.
			finish();
		}
	}

	@Override
	public void setNativeOperationWriter(IAdaptable provider) {
		// IAdaptable.getAdapter returns null when the provider has no such adapter, which makes
		// the later writer calls throw.
		erRepoDataWriter = provider.getAdapter(IERRepoDataWriter.class);
	}
	
	private void finish() {
		erRepoDataWriter = null;
	}
	
	private void processObject(IRepoObject object) {
				
		IObjectDefinition definition = object.getDefinition();
		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		IAdaptable adaptable = mappingManager.getRepoObject(definition);
		IERRepoObject erRepoObject = adaptable.getAdapter(IERRepoObject.class);			
		// The object is added before its properties and before any child, so the writer receives
		// parent, properties, then descendants.
		createERRepoObject(erRepoObject);
		processProperties(definition, object);
		processChildren(definition, object);
	}
	
	private void processChildren(IObjectDefinition objectDefinition, IRepoObject object) {
				
		List<IObjectDefinition> childTypeList = objectDefinition.getChildren();
		
		for (IObjectDefinition childDefinition : childTypeList) {			
			List<IRepoObject> childList = object.getChildren(childDefinition);
			
			// A null child list for a child definition means no children of that type, and that
			// type is skipped.
			if (childList != null) {
				for (IRepoObject child : childList ){
					processObject(child);
				}
			}
		}
	}
	
	private void processProperties(IObjectDefinition objectDefinition, IRepoObject object) {
						
		List<IPropertyDefinition> propertyList = objectDefinition.getProperties();
		List<IERRepoProperty> erRepoPropertyList = getERRepoPropertyList(propertyList);

		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		
		for (IERRepoProperty erRepoProperty : erRepoPropertyList) {
			
			// Each property definition is looked up again by the ER property's name. This lets
			// values be read in the sorted ER order rather than the definition's order.
			IPropertyDefinition propertyDefinition = mappingManager.getPropertyDefinition(erRepoProperty.getName());
			Object data = object.getProperty(propertyDefinition);
			
			// Null values are not written, so the writer gets only the properties the object
			// actually has.
			if (data != null) {
				getERRepoDataWriter().addProperty(erRepoProperty, data);
			}
		}
	}
	
	private IERRepoDataWriter getERRepoDataWriter() {
		return erRepoDataWriter;
	}
	
	private void createERRepoObject(IERRepoObject erRepoObject) {
		getERRepoDataWriter().addObject(erRepoObject);
	}
	
	private List<IERRepoProperty> getERRepoPropertyList(List<IPropertyDefinition> propertyList) {
		
		List<IERRepoProperty> erRepoPropertyList = new ArrayList<IERRepoProperty>();
		
		for (IPropertyDefinition propertyDefinition : propertyList) {
			IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();			
			IAdaptable adaptable = mappingManager.getRepoProperty(propertyDefinition);
			IERRepoProperty erRepoProperty = adaptable.getAdapter(IERRepoProperty.class);
			erRepoPropertyList.add(erRepoProperty);
		}
		
		//sort by the properties' natural order
		Collections.sort(erRepoPropertyList);
		return erRepoPropertyList;
	}
}
