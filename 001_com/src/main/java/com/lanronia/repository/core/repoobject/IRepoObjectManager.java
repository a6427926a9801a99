package com.lanronia.repository.core.repoobject;

import com.lanronia.repository.core.repoobject.internal.RepoObjectManagerImpl;

/**
 * Object Manager for dynamic creation of objects based on the Object Definition
 * setup.
 * 
 */
public interface IRepoObjectManager
{
	/**
	 * createObject(String) resolves the name through IObjectDefinitionManager.INSTANCE. An
	 * unregistered name produces an object whose definition is null.
	 */
	public final static IRepoObjectManager INSTANCE = new RepoObjectManagerImpl();

	/**
	 * Creates an instance of a repository object based on the object definition
	 * 
	 * @param objectDefinition
	 *            definition of the repository object.
	 * @return new repository object created from the object definition
	 */
	public IRepoObject createObject(IObjectDefinition objectDefinition);

	/**
	 * Creates an object from the object definition name.
	 * 
	 * @param name
	 *            name of the object definition for the new repository object.
	 * @return new repository object created from the object definition
	 */
	public IRepoObject createObject(String name);
}
