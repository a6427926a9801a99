/*
 * Stand-in for the repository client library: replaces its request writer.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import java.io.IOException;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Builds one request (header and rows) and saves it to a file; adapts to itself.
 */
public interface IERRepoDataWriter extends IAdaptable {

    /** Resets to an empty request. */
    void init();

    /** Frees the request; the file path is kept. */
    void releaseResources();

    String getFullFilePath();

    void setFullFilePath(String fullFilePath);

    /**
     * Writes the request to {@link #getFullFilePath()}.
     */
    void save() throws IOException;

    void setUserName(String userName);

    void setPassword(String encryptedPassword);

    void setTransactionGUID(String transactionGUID);

    void setMachine(String machine);

    void setOperation(IERRepoOperation operation);

    void setComment(String comment);

    void setObjectGUID(String objectGUID);

    void setSignatureGUID(String signatureGUID);

    void setMiscStatus(Integer miscStatus);

    /**
     * Starts a new row of the given type.
     */
    void addObject(IERRepoObject object);

    /**
     * Sets a value (String or Integer) of the current row.
     */
    void addProperty(IERRepoProperty property, Object value);
}
