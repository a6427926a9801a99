/*
 * Stand-in for the repository client library: replaces its results reader.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Parses one results file; adapts to itself.
 */
public interface IERRepoDataReader extends IAdaptable {

    void initFromFile(String fullFilePath);

    /**
     * Parses the file; problems show through {@link #isValid()}.
     */
    void read();

    /**
     * @return whether the file was read and carries the expected format marker
     */
    boolean isValid();

    boolean hasErrors();

    /**
     * @return whether there is a next error; moves to it
     */
    boolean iterateErrors();

    String getErrorDescription();

    /**
     * @return whether there is a next row of the given type; moves to it
     */
    boolean iterateObject(IERRepoObject object);

    /**
     * @return the index of the next property of the group (TECHKEY covering all techkeys) that
     *         has a value in the current row, or -1 at the end
     */
    int iterateProperty(ERRepoPropType propertyType);

    /**
     * @return the value at the current property index: Integer, String or null
     */
    Object getProperty();

    int getMiscStatus();

    /** Frees the parsed data; the file path is kept. */
    void releaseResources();

    /**
     * @return the results file, null before {@link #initFromFile(String)}
     */
    String getFullFilePath();
}
