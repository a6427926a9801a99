package com.lanronia.repository.core.repoobject.internal;

import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the Object Definition
 * 
 */

public class ObjectDefinitionImpl implements IObjectDefinition {

	private String name;
	/**
	 * Both lists are created on first access, so getChildren and getProperties never return null.
	 */
	private List<IObjectDefinition> childList = null;
	private List<IPropertyDefinition> propertyList = null;
	private IObjectDefinition parent;

	/**
	 * Kept separately from parent. Setting top level does not clear an existing parent link.
	 */
	private boolean topLevel = false;

	public ObjectDefinitionImpl(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of this object.
	 * 
	 * @return string name of object.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Gets the parent object definition of this definition.
	 * 
	 * @return parent object definition
	 */
	public IObjectDefinition getParent() {
		return this.parent;
	}

	/**
	 * Adds a child to the list of children object definitions for this object
	 * definition.
	 * 
	 * @param objectDefinition
	 *            child definition
	 */
	public void addChild(
			com.lanronia.repository.core.repoobject.IObjectDefinition objectDefinition) {
		// The child's previous parent keeps it in its own list. Adding the same child twice lists
		// it twice here.
		this.getChildList().add(objectDefinition);
		objectDefinition.setParent(this);
	}

	/**
	 * Removes a child from the the list of children of this object definition.
	 * 
	 * @param objectDefinition
	 *            child object definition
	 * @return true if removed.
	 */
	public boolean removeChild(
			com.lanronia.repository.core.repoobject.IObjectDefinition objectDefinition) {

		// List remove matches by equals and drops only the first occurrence. The child's parent is
		// cleared only if something was actually removed.
		boolean retVal = this.getChildList().remove(objectDefinition);
		if (retVal == true) {
			objectDefinition.setParent(null);
		}

		return retVal;
	}

	/**
	 * Adds a property to this object definition.
	 * 
	 * @param propertyDefinition
	 *            property to add to this object.
	 */

	public void addProperty(IPropertyDefinition propertyDefinition) {
		// Duplicates are allowed. removeProperty later drops only the first match.
		this.getPropertyList().add(propertyDefinition);
	}

	/**
	 * Gets the list of children definitions for this object definition.
	 * 
	 * @return list of children objects definitions.
	 */
	public List<IObjectDefinition> getChildren() {
		// Returns the live list. Adding to it directly bypasses addChild, so the child's parent is
		// not set.
		return this.getChildList();
	}

	/**
	 * Gets the list of properties for this object definition.
	 * 
	 * @return list of property definitions of this object.
	 */

	public List<IPropertyDefinition> getProperties() {
		return this.getPropertyList();
	}

	/**
	 * Set the parent for this object definition.
	 * 
	 * @param objectDefinition
	 *            parent object definition.
	 */

	public void setParent(IObjectDefinition objectDefinition) {
		this.parent = objectDefinition;
	}

	/**
	 * Gets the child list, creates it if not defined.
	 * 
	 * @return list of children object definitions.
	 */

	private List<IObjectDefinition> getChildList() {
		if (this.childList == null) {
			this.childList = new ArrayList<IObjectDefinition>();
		}
		return this.childList;
	}

	/**
	 * Gets the property list, creates it if not defined.
	 * 
	 * @return list of property definitions of this object.
	 */
	private List<IPropertyDefinition> getPropertyList() {
		if (this.propertyList == null) {
			this.propertyList = new ArrayList<IPropertyDefinition>();
		}
		return this.propertyList;
	}

	/**
	 * Removes a property from this object definition.
	 * 
	 * @param propertyDefinition
	 *            property to remove from this object definition.
	 * @return true if removed.
	 */

	public boolean removeProperty(IPropertyDefinition propertyDefinition) {
		return this.getPropertyList().remove(propertyDefinition);
	}

	/**
	 * Sets this object to be top level.
	 * 
	 * @param flag
	 *            true if top level, false if not.
	 */
	public void setTopLevel(boolean flag) {
		this.topLevel = flag;
	}

	/**
	 * Determines if this object is top level in the object definitions.
	 * 
	 * @return true if top level, false if not.
	 */

	public boolean isTopLevel() {
		return this.topLevel;
	}
}
