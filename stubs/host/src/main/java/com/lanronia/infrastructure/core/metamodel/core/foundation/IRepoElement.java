/*
 * Stand-in for the host modelling tool: an element with a repository version GUID.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * An element with a persisted repository version GUID.
 */
public interface IRepoElement {

    String getVersionGUID();

    void setVersionGUID(String versionGUID);
}
