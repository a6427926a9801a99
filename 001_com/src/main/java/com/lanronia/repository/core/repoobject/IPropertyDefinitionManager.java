package com.lanronia.repository.core.repoobject;

import com.lanronia.repository.core.repoobject.internal.PropertyDefinitionManagerImpl;

/**
 * Property Definition Manager for managing definitions used in dynamic object
 * creation.
 * 
 */
public interface IPropertyDefinitionManager
{
	/**
	 * The default implementation keys property definitions by name, so creating a name twice
	 * replaces the first entry. Object definitions that already hold the old definition keep it.
	 * Object names are resolved through IObjectDefinitionManager.INSTANCE.
	 */
	public final static IPropertyDefinitionManager INSTANCE = new PropertyDefinitionManagerImpl();

	/**
	 * Creates a property definition of the specified name and type.
	 * 
	 * @param name
	 *            name of the property to identify it.
	 * @param type
	 *            type of property this will create.
	 * @return new property definition object.
	 */
	public IPropertyDefinition createDefinition(String name, RepoTypeEnum type);

	/**
	 * Gets the property definition with the specified name.
	 * 
	 * @param name
	 *            name of the property to identify it.
	 * @return property definition, null if not found.
	 */
	public IPropertyDefinition getDefinition(String name);

	/**
	 * Removes a property definition for the specified name.
	 * 
	 * @param name
	 *            name of the property to identify it.
	 * @return definition removed, null if not found.
	 */
	public IPropertyDefinition removeDefinition(String name);

	/**
	 * Convenience method for adding a property to an object definition.
	 * 
	 * @param property
	 *            name of the property definition to add to an object.
	 * @param object
	 *            name of the object definition to add this property to.
	 */
	public void addPropertyToObject(String property, String object);

	/**
	 * Convenience method for removing a property from an object definition.
	 * 
	 * @param property
	 *            name of the property definition to remove from an object.
	 * @param object
	 *            name of the object definition to remove this property from.
	 */
	public void removePropertyFromObject(String property, String object);
}
