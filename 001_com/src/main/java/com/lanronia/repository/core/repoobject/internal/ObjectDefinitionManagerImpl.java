package com.lanronia.repository.core.repoobject.internal;

import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation for the object definition manager.
 * 
 */
public class ObjectDefinitionManagerImpl implements IObjectDefinitionManager {
	/**
	 * Keyed by definition name and created on first access.
	 */
	Map<String, IObjectDefinition> definitionMap = null;

	/**
	 * Creates an object definition and adds it to the definition list.
	 * 
	 * @param name
	 *            name of the new object definition.
	 * @return new object definition instance.
	 */
	public IObjectDefinition createDefinition(String name) {

		IObjectDefinition definition = this.createObjectDefinition(name);
		// Replaces any definition already registered under this name. The replaced definition
		// keeps its parent and child links.
		this.getDefinitionMap().put(name, definition);
		return definition;
	}

	/**
	 * Gets an object definition with the corresponding name.
	 * 
	 * @param name
	 *            name of the object definition
	 * @return the object definition for the specific name.
	 */

	public IObjectDefinition getDefinition(String name) {
		return this.getDefinitionMap().get(name);
	}

	/**
	 * Removes an object definition with the corresponding name.
	 * 
	 * @param name
	 *            name of the object definition.
	 * @return object definition removed, null if not found.
	 */

	public IObjectDefinition removeDefinition(String name) {
		// Only unregisters the name. The definition stays linked to its parent and children.
		return this.getDefinitionMap().remove(name);
	}

	/**
	 * Adds a child definition to the parent definition.
	 * 
	 * @param parent
	 *            name of the parent definition.
	 * @param child
	 *            name of the child definition.
	 */

	public void addChildDefinition(String parent, String child) {
		// Both names must already be registered, or this ends in a NullPointerException.
		IObjectDefinition parentObjDefinition = this.getDefinition(parent);
		IObjectDefinition childObjDefinition = this.getDefinition(child);
		parentObjDefinition.addChild(childObjDefinition);
	}

	/**
	 * Removes a child definition from the parent definition.
	 * 
	 * @param parent
	 *            name of the parent definition.
	 * @param child
	 *            name of the child definition.
	 */

	public void removeChildDefinition(String parent, String child) {
		// An unregistered parent name throws NullPointerException. An unregistered child name
		// looks up null, which is not found, so nothing is removed.
		IObjectDefinition parentObjDefinition = this.getDefinition(parent);
		IObjectDefinition childObjDefinition = this.getDefinition(child);
		parentObjDefinition.removeChild(childObjDefinition);

	}

	/**
	 * Gets the definition map for this object definition manager.
	 * 
	 * @return the definition map.
	 */
	private Map<String, IObjectDefinition> getDefinitionMap() {
		if (this.definitionMap == null) {
			this.definitionMap = new HashMap<String, IObjectDefinition>();
		}
		return this.definitionMap;
	}

	/**
	 * Factory method for creating the definition object.
	 * 
	 * @param name
	 *            name to give the object.
	 * @return new ObjectDefinition instance.
	 */
	protected IObjectDefinition createObjectDefinition(String name) {
		return new ObjectDefinitionImpl(name);
	}
}
