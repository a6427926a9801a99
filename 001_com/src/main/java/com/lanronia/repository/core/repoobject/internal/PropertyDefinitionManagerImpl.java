/*
 * Keeps property definitions by name in a map created on first use, and links them to object
 * definitions looked up through the shared object definition manager instance. Creating a
 * definition under a name already present replaces the earlier map entry. Names are resolved at
 * call time, so both definitions must exist before they are linked.
 */
package com.lanronia.repository.core.repoobject.internal;

import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinitionManager;
import com.lanronia.repository.core.repoobject.RepoTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class PropertyDefinitionManagerImpl implements
		IPropertyDefinitionManager {
	/**
	 * Left null until getDefinitionMap first creates it.
	 */
	Map<String, IPropertyDefinition> definitionMap = null;

	public IPropertyDefinition createDefinition(String name, RepoTypeEnum type) {
		IPropertyDefinition definition = this.createPropertyDefinition(name,
				type);
		this.getDefinitionMap().put(name, definition);
		return definition;
	}

	public IPropertyDefinition getDefinition(String name) {
		return this.getDefinitionMap().get(name);
	}

	public IPropertyDefinition removeDefinition(String name) {
		return this.getDefinitionMap().remove(name);
	}

	/**
	 * If the object name is unknown, objectDefinition is null and the call below throws
	 * NullPointerException; an unknown property name passes null on to addProperty.
	 */
	public void addPropertyToObject(String property, String object) {
		IObjectDefinition objectDefinition = IObjectDefinitionManager.INSTANCE
				.getDefinition(object);
		IPropertyDefinition propertyDefinition = this.getDefinition(property);
		objectDefinition.addProperty(propertyDefinition);
	}

	public void removePropertyFromObject(String property, String object) {
		IObjectDefinition objectDefinition = IObjectDefinitionManager.INSTANCE
				.getDefinition(object);
		IPropertyDefinition propertyDefinition = this.getDefinition(property);
		objectDefinition.removeProperty(propertyDefinition);
	}

	private Map<String, IPropertyDefinition> getDefinitionMap() {
		if (this.definitionMap == null) {
			this.definitionMap = new HashMap<String, IPropertyDefinition>();
		}
		return this.definitionMap;
	}

	/**
	 * Factory hook used by createDefinition; a subclass can override it to return another
	 * implementation.
	 */
	protected IPropertyDefinition createPropertyDefinition(String name,
			RepoTypeEnum type) {
		return new PropertyDefinitionImpl(name, type);
	}

}
