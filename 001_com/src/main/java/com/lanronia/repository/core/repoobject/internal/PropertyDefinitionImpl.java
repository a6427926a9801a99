/*
 * A property definition as a plain name and repository type pair, set once in the constructor and
 * afterwards only read through the two getters.
 */
package com.lanronia.repository.core.repoobject.internal;

import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.RepoTypeEnum;

/**
 * Default implementation of the Property Definition: a name and a type.
 * 
 */
public class PropertyDefinitionImpl implements IPropertyDefinition {

	private String name;
	private RepoTypeEnum type;

	/**
	 * Neither argument is checked, so a null name or type is stored and later returned as is.
	 */
	public PropertyDefinitionImpl(String name, RepoTypeEnum type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Gets the name of this property.
	 * 
	 * @return string name of property.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Gets the type of this property.
	 * 
	 * @return enum listing specific type.
	 */
	public RepoTypeEnum getType() {
		return this.type;
	}
}
