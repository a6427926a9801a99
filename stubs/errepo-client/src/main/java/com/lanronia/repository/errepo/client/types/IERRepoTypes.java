/*
 * Stand-in for the repository client library: replaces its type registry.
 */
package com.lanronia.repository.errepo.client.types;

import java.util.List;

/**
 * Registry of the native object types and their properties.
 */
public interface IERRepoTypes {

    /** The registry. */
    IERRepoTypes INSTANCE = new ERRepoTypes();

    /**
     * @return the object types
     */
    List<IERRepoObject> getObjects();

    /**
     * @return the properties of all object types
     */
    List<IERRepoProperty> getProperties();
}
