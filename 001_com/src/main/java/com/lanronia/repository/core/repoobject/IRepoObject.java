package com.lanronia.repository.core.repoobject;

import java.util.List;

/**
 * Repository Object which may contain properties and children, managing these
 * objects creates the repository presentation.
 * 
 */
public interface IRepoObject
{
	/**
	 * Gets the object definition for this object.
	 * 
	 * @return object definition
	 */
	public IObjectDefinition getDefinition();

	/**
	 * Gets the value of the specified property for this object.
	 * 
	 * @param property
	 *            definition of the property for this object.
	 * @return value for the specified property of this object.
	 */
	public Object getProperty(IPropertyDefinition property);

	/**
	 * Sets the value of the specified property for this object.
	 * 
	 * @param property
	 *            definition of the property for this object.
	 * @param value
	 *            property value for this object.
	 */
	public void setProperty(IPropertyDefinition property, Object value);

	/**
	 * In the default implementation, a parent's insertChild sets this and its removeChild clears
	 * it. It is null for an object that was never inserted or has been removed.
	 */
	public IRepoObject getParent();

	/**
	 * Parents call this when inserting or removing a child. Calling it directly does not change
	 * any parent's child lists, so the link and the lists can disagree.
	 */
	public void setParent(IRepoObject object);

	/**
	 * Adds a child object to this object. The child is appended after the
	 * children already added for its object definition.
	 * 
	 * @param repoObject
	 *            child object for this object.
	 */
	public void addChild(IRepoObject repoObject);

	/**
	 * Gets the list of repository objects which are children for the specified
	 * object definition.
	 * 
	 * @param objectDefinition
	 *            object definition to retrieve child objects
	 * @return list of objects which are children for the specified object
	 *         definition.
	 */
	public List<IRepoObject> getChildren(IObjectDefinition objectDefinition);

	/**
	 * Removes the child from this object.
	 * 
	 * @param objectDefinition
	 *            object definition to verify child object type
	 * @param repoObject
	 *            repository object to remove from this parent object.
	 * 
	 * @return true if removed, otherwise false if not.
	 */
	public boolean removeChild(IObjectDefinition objectDefinition,
			IRepoObject repoObject);

	/**
	 * Inserts a child and specifies the index to place the child.
	 * 
	 * @param objectDefinition
	 *            object definition of the child object
	 * @param repoObject
	 *            object to insert as a child for this object.
	 * @param index
	 *            index to add the child object, or -1 to add it as the last
	 *            child. Index starts from 0.
	 */
	public void insertChild(IObjectDefinition objectDefinition,
			IRepoObject repoObject, int index);
}
