package com.lanronia.repository.core.repoobject;

import com.lanronia.repository.core.repoobject.internal.ObjectDefinitionManagerImpl;

/**
 * Object Definition Manager used by the Repo Object Manager for dynamic creation
 * of the Repo Objects.
 * 
 */
public interface IObjectDefinitionManager
{
	/**
	 * RepoObjectManagerImpl and PropertyDefinitionManagerImpl look definitions up by name through
	 * this shared instance. The default implementation keys definitions by name, so creating the
	 * same name again replaces the earlier entry.
	 */
	public final static IObjectDefinitionManager INSTANCE = new ObjectDefinitionManagerImpl();

	/**
	 * Creates an object definition.
	 * 
	 * @param name
	 *            name of the object definition
	 * @return new object definition
	 */
	public IObjectDefinition createDefinition(String name);

	/**
	 * Gets the object definition for the specified name.
	 * 
	 * @param name
	 *            name of the object
	 * @return object definition, or null if not found.
	 */
	public IObjectDefinition getDefinition(String name);

	/**
	 * Removes the definition of the specified name.
	 * 
	 * @param name
	 *            name of the object definition to remove
	 * @return definition removed, null if not found
	 */
	public IObjectDefinition removeDefinition(String name);

	/**
	 * Convenience method to add a child definition to a parent definition.
	 * 
	 * @param parent
	 *            parent object definition name
	 * @param child
	 *            child object definition name
	 */
	public void addChildDefinition(String parent, String child);

	/**
	 * Removes a child definition from the parent.
	 * 
	 * @param parent
	 *            parent object definition name
	 * @param child
	 *            child object definition name
	 */
	public void removeChildDefinition(String parent, String child);
}
