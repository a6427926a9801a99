/*
 * Stand-in for the repository client library: replaces its native operation type.
 */
package com.lanronia.repository.errepo.client.types;

import org.eclipse.core.runtime.IAdaptable;

/**
 * One server operation; adapts to itself.
 */
public interface IERRepoOperation extends IAdaptable {

    /**
     * @return the operation name, file-name safe
     */
    String getOperation();
}
