package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementLifeTimeEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;

import java.util.List;

/**
 * Mirrors model element creation and deletion into repository operations. Every pre-event hook
 * approves, so this listener never cancels anything.
 */
public class EARepoLifeTimeEventDispatcher implements IElementLifeTimeEventListener {
	
	/**
	 * Default Constructor
	 */
	public EARepoLifeTimeEventDispatcher(){
		super();
	}
	
	/**
	 * This method is called when the given element is created. The element reference is valid at this point.
	 * @param obj The given element.
	 */
	public void onElementCreated(IVersionableElement obj){
		
		boolean modOperationPerformed = false;
		
		//Perform a create object operation on the model element
		modOperationPerformed = EARepoOpUtility.createObject(obj,obj.getOwner());
		
		if(modOperationPerformed){
		
			//Modify the owner of the new model element
			EARepoOpUtility.modifyObject(obj.getOwner());
		}

	}
	
	/**
	 * This method is called when the given element is about to be created. 
	 * Returning true or false will affect whether the element is created or not.
	 * @param type The type name of the given element.
	 * @return true if the element should be created, false if the operation should be cancelled.
	 */
	public boolean onElementPreCreate(String type){
		// The type name is ignored and creation is never cancelled here.
		return true;
	}
	
	/**
	 * This method is called when the model element is duplicated. 
	 * The element reference is valid at this point.
	 * @param obj The given duplicated element.
	 */
	public void onElementDuplicated(IVersionableElement obj){
		
		//NA
	}
	
	/**
	 * This method is called when the given element is about to be duplicated. 
	 * Returning true or false will affect whether the element is created or not.
	 * @param obj The given element.
	 * @return true if the element should be duplicated, false if the operation should be cancelled.
	 */
	public boolean onElementPreDuplicated(IVersionableElement obj){
		// Duplication is never cancelled, and the duplicate is not mirrored.
		return true;
	}
	
	/**
	 * This method is called when the given element is deleted. The element reference is valid at this point.
	 * @param obj The given element.
	 */
	public void onElementDeleted(IVersionableElement obj){
		
		boolean modOperationPerformed = false;
		
		//Perform a delete object operation on the model element
		modOperationPerformed = EARepoOpUtility.deleteObject(obj,obj.getOwner());
		
		// As with creation, the owner is touched only when the delete operation reports it was
		// performed.
		if(modOperationPerformed){
			
			//Modify the owner of the deleted model element
			EARepoOpUtility.modifyObject(obj.getOwner());
		}

	}
	
	/**
	 * This method is called when the given element is about to be deleted. 
	 * Returning true or false will affect whether the element is deleted or not.
	 * @param obj The given element.
	 * @return true if the element should be deleted, false if the operation should be cancelled.
	 */
	public boolean onElementPreDelete(IVersionableElement obj){
		return true;
	}
	
	/**
	 * This method is called when elements have been disposed.
	 * @param objs The list of disposed elements.
	 */
	public void onDisposedElements(List<IVersionableElement> objs){
		//we don't do anything here as of now
	}
	
	/**
	 * This method is called when a list of elements is about to be disposed.
	 * @param objs The list of elements being disposed.
	 * @return true if the elements should be disposed, false if they should not be disposed.
	 */
	public boolean onPreDisposeElements(List<IVersionableElement> objs){
		return true;
	}

}
