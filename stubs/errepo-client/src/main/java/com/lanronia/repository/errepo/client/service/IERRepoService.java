/*
 * Stand-in for the repository client library: replaces its service entry point.
 */
package com.lanronia.repository.errepo.client.service;

/**
 * Creates the data writer and reader of an operation and gives access to the comm service.
 */
public interface IERRepoService {

    /** The service. */
    IERRepoService INSTANCE = new ERRepoService();

    /**
     * @return a fresh writer for one request
     */
    IERRepoDataWriter createDataWriter();

    /**
     * @return a fresh, uninitialised reader for one results file
     */
    IERRepoDataReader createDataReader();

    /**
     * Drops the current writer and reader, and with them the current output file.
     */
    void ClearDataWriterAndReader();

    /**
     * @return the comm service, the same instance on every call
     */
    IERRepoCommService getCommService();

    /**
     * @return the password in the form the server stores and compares (a SHA-256 hex digest),
     *         null for null
     */
    String encryptPassword(String password);

    /**
     * @return the raw results file of the current operation, null if none
     */
    String getOutputFile();
}
