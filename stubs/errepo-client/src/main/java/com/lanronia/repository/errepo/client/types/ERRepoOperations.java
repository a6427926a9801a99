/*
 * Stand-in for the repository client library: replaces its table of server operations.
 */
package com.lanronia.repository.errepo.client.types;

/**
 * The server operations; {@link #getOperation()} is the constant's name.
 */
public enum ERRepoOperations implements IERRepoOperation {
    ADD_EAWORKSPACE,
    CHECK_IN_EAWORKSPACE,
    CHECK_OUT_EAWORKSPACE,
    GET_LATEST_EAWORKSPACE,
    UNDO_CHECK_OUT_EAWORKSPACE,
    REDO_CHECK_OUT_EAWORKSPACE,
    DELETE_EAWORKSPACE,
    GET_INFO_EAWORKSPACE,
    LOG_IN,
    LOG_OUT,
    CHANGE_OWN_PASSWORD,
    GET_REPOSITORY_SECURITY_INFO,
    MODIFY_REPOSITORY_SECURITY_INFO,
    GET_MY_SECURITY_INFO;

    @Override
    public String getOperation() {
        return name();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(this) ? adapter.cast(this) : null;
    }
}
