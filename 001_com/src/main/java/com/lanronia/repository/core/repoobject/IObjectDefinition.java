package com.lanronia.repository.core.repoobject;

import java.util.List;

/**
 * Object definition used by object manager for dynamic object creation.
 * 
 */
public interface IObjectDefinition
{
	/**
	 * Gets the name of this object.
	 * 
	 * @return Name of the object.
	 */
	public String getName();

	/**
	 * Gets the parent object definition of this object.
	 * 
	 * @return parent object definition of this object.
	 */
	public IObjectDefinition getParent();

	/**
	 * Sets the parent object definition of this object. This method is used by
	 * other interface methods.
	 * 
	 * @param objectDefinition
	 *            parent object definition of this object.
	 */
	public void setParent(IObjectDefinition objectDefinition);

	/**
	 * Gets the list of child objects for this object.
	 * 
	 * @return list of child objects
	 */
	public List<IObjectDefinition> getChildren();

	/**
	 * Adds a child object to this object and sets the parent object of the
	 * child.
	 * 
	 * @param child
	 *            child object to add
	 */
	public void addChild(IObjectDefinition child);

	/**
	 * Removes a child from this object, and sets the child parent to null.
	 * 
	 * @param child
	 *            child object.
	 * @return true if child specified is removed, false if not found and not
	 *         removed.
	 */
	public boolean removeChild(IObjectDefinition child);

	/**
	 * Gets the list of properties defined for this object.
	 * 
	 * @return list of properties for this object.
	 */
	public List<IPropertyDefinition> getProperties();

	/**
	 * Adds a property to this object.
	 * 
	 * @param property
	 *            property to add to this object.
	 */
	public void addProperty(IPropertyDefinition property);

	/**
	 * Removes a property from this object.
	 * 
	 * @param property
	 *            property to remove from this object.
	 * @return true if property specified is removed, false if not found and not
	 *         removed.
	 */
	public boolean removeProperty(IPropertyDefinition property);

	/**
	 * Sets this object to be a top level object. In general, certain objects
	 * within the repository will act as the top level container and will not
	 * have parent objects.
	 * 
	 * @param flag
	 *            true to make top level, false to not.
	 */
	public void setTopLevel(boolean flag);

	/**
	 * Queries this object to determine if it represents a top level container.
	 * 
	 * 
	 * @return true if this is a top level container, false if not.
	 */

	public boolean isTopLevel();
}
