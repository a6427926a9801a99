/*
 * Stand-in for the repository client library: replaces its native property type.
 */
package com.lanronia.repository.errepo.client.types;

import org.eclipse.core.runtime.IAdaptable;

/**
 * One native property; adapts to itself. Natural order: object, normalised type, index.
 */
public interface IERRepoProperty extends IAdaptable, Comparable<IERRepoProperty> {

    /**
     * @return the repo identifier, e.g. "Workspace Name"
     */
    String getName();

    /**
     * @return the property group
     */
    ERRepoPropType getPropertyType();

    /**
     * @return the index inside the (object, normalised type) group
     */
    int getPropertyIndex();

    /**
     * @return the owning object type
     */
    IERRepoObject getObject();

    /**
     * @return the parent object type of a PARENTTECHKEY property, null otherwise
     */
    IERRepoObject getParentObject();
}
