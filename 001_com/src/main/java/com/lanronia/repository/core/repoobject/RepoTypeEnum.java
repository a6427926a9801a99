package com.lanronia.repository.core.repoobject;

/**
 * Enum describing the type of property for this definition.
 * 
 */
public enum RepoTypeEnum {
	/**
	 * The type recorded on a property definition. Values stored through setProperty are not
	 * checked against it.
	 */
	STRING, INTEGER
}
