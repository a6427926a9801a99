/*
 * Builds repository objects from object definitions, either given directly or looked up by name in
 * the shared object definition manager; both paths end in createRepoObject.
 */
package com.lanronia.repository.core.repoobject.internal;

import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;

public class RepoObjectManagerImpl implements IRepoObjectManager {

	public IRepoObject createObject(IObjectDefinition objectDefinition) {
		return this.createRepoObject(objectDefinition);
	}

	public IRepoObject createObject(String name) {
		// An unknown name yields a null definition, which is passed on unchanged.
		IObjectDefinition objectDefinition = IObjectDefinitionManager.INSTANCE
				.getDefinition(name);
		return this.createObject(objectDefinition);
	}

	protected IRepoObject createRepoObject(IObjectDefinition objectDefinition) {
		return new RepoObjectImpl(objectDefinition);
	}
}
