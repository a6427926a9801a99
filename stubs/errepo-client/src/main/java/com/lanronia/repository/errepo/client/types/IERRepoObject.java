/*
 * Stand-in for the repository client library: replaces its native object type.
 */
package com.lanronia.repository.errepo.client.types;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * One native object type; adapts to itself.
 */
public interface IERRepoObject extends IAdaptable {

    /**
     * @return the repo identifier, e.g. "Workspace Object"
     */
    String getName();

    /**
     * @return the wire name, unique per object type
     */
    String getERRepoName();

    /**
     * @return all properties of this type
     */
    List<IERRepoProperty> getProperties();
}
