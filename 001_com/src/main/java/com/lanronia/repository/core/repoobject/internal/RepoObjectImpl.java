package com.lanronia.repository.core.repoobject.internal;

import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Children are kept in one ordered list per object definition. Definition and property keys rely
 * on the keys' own equals and hashCode.
 */
public class RepoObjectImpl implements IRepoObject {
	/**
	 * An index of -1 means append. Any other negative index makes ArrayList.add throw
	 * IndexOutOfBoundsException.
	 */
	private final static int LIST_END = -1;

	private Map<IObjectDefinition, List<IRepoObject>> childMap = null;
	private Map<IPropertyDefinition, Object> propertyMap = null;

	private IObjectDefinition objDefinition = null;
	private IRepoObject parent;

	/**
	 * Constructor for the RepoObject.
	 * 
	 * @param objectDefinition
	 *            definition of this object, which must be set during
	 *            construction.
	 */
	public RepoObjectImpl(IObjectDefinition objectDefinition) {
		this.objDefinition = objectDefinition;
	}

	/**
	 * Adds a child to this object.
	 * 
	 * @param repoObject
	 *            child object to add to this object.
	 */
	public void addChild(IRepoObject repoObject) {
		// add to the end of the index, as a new child.
		this.insertChild(repoObject.getDefinition(), repoObject, LIST_END);
	}

	/**
	 * Gets a list of children based on the specified object definition.
	 * 
	 * @param objectDefinition
	 *            definition of the object. This is used to reference children
	 *            of the same type.
	 * @return List of children objects for this object definition specified.
	 */

	public List<IRepoObject> getChildren(IObjectDefinition objectDefinition) {
		// Returns null, not an empty list, when no child of this definition was ever inserted. The
		// returned list is live.
		return this.getChildMap().get(objectDefinition);
	}

	/**
	 * Gets the object definition of this repository object.
	 * 
	 * @return object definition.
	 */

	public IObjectDefinition getDefinition() {
		return this.objDefinition;
	}

	/**
	 * Gets the value of the property specified by the definition.
	 * 
	 * @param propertyDefinition
	 *            definition of the property we want to get.
	 * @return value for the properties key.
	 */

	public Object getProperty(IPropertyDefinition propertyDefinition) {
		return this.getPropertyMap().get(propertyDefinition);
	}

	/**
	 * Sets a property of this object.
	 * 
	 * @param propertyDefinition
	 *            definition of the property we want to set.
	 * @param value
	 *            value for the specific property.
	 */

	public void setProperty(IPropertyDefinition propertyDefinition, Object value) {
		// Any value is stored as is, with no check against the property's type. Null is stored as
		// a value.
		this.getPropertyMap().put(propertyDefinition, value);
	}

	/**
	 * Inserts a child for this object at a specific index. This is used as an
	 * ordering for the children.
	 * 
	 * @param objectDefinition
	 *            definition of the object.
	 * @param repoObject
	 *            object to add as ordered child
	 * @param index
	 *            position in the ordered list of children
	 */

	public void insertChild(IObjectDefinition objectDefinition,
			IRepoObject repoObject, int index) {
		// The list is chosen by the definition argument, not by repoObject's own definition.
		// addChild passes the child's own definition.
		List<IRepoObject> childList = this.getChildMap().get(objectDefinition);
		if (childList == null) {
			childList = new ArrayList<IRepoObject>();
			this.getChildMap().put(objectDefinition, childList);
		}

		if (index == LIST_END) {
			childList.add(repoObject);
		} else {
			// The index must be between 0 and the list size. For example, with two children, index
			// 2 appends and index 3 throws.
			childList.add(index, repoObject);
		}
		// The child is not removed from a previous parent's lists.
		repoObject.setParent(this);
	}

	/**
	 * Removes a child for this object.
	 * 
	 * @param objectDefinition
	 *            definition of the object.
	 * @param repoObject
	 *            object to remove for this object definition.
	 */

	public boolean removeChild(IObjectDefinition objectDefinition,
			IRepoObject repoObject) {
		boolean retVal = false;
		List<IRepoObject> childList = this.getChildMap().get(objectDefinition);
		if (childList == null) {
			retVal = false;
		} else {
			// An emptied list stays in the map, so getChildren afterwards returns an empty list
			// rather than null.
			retVal = childList.remove(repoObject);
		}

		if (retVal == true) {
			repoObject.setParent(null);
		}
		return retVal;
	}

	/**
	 * Gets the child map for this object.
	 * 
	 * @return Map with object definition key for retrieving object list.
	 */

	private Map<IObjectDefinition, List<IRepoObject>> getChildMap() {
		if (this.childMap == null) {
			childMap = new HashMap<IObjectDefinition, List<IRepoObject>>();
		}
		return this.childMap;
	}

	private Map<IPropertyDefinition, Object> getPropertyMap() {
		if (this.propertyMap == null) {
			this.propertyMap = new HashMap<IPropertyDefinition, Object>();
		}
		return this.propertyMap;
	}

	public IRepoObject getParent() {
		return this.parent;
	}

	public void setParent(IRepoObject object) {
		this.parent = object;
	}

}
