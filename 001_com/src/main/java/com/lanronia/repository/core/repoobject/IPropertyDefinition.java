package com.lanronia.repository.core.repoobject;

/**
 * Property definition object use by the IObjectDefinition to identify
 * properties on objects.
 * 
 */
public interface IPropertyDefinition
{

	/**
	 * Name to identify this property.
	 * 
	 * @return name of this property.
	 */
	public String getName();

	/**
	 * Type of property this represents.
	 * 
	 * @return enum listing specific type.
	 */
	public RepoTypeEnum getType();
}
