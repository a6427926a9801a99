/*
 * Stand-in for the repository client library: replaces its server communication service.
 */
package com.lanronia.repository.errepo.client.service;

import java.io.IOException;

/**
 * Sends a request file to the repository server and stores its answer as a local results file.
 */
public interface IERRepoCommService {

    /**
     * @param serverMachine the server's host name
     */
    void setServerMachine(String serverMachine);

    /**
     * @param serverPort the server's port, 0 for the default
     */
    void setServerPort(int serverPort);

    /**
     * @param useTLS whether to connect through TLS
     */
    void setUseTLS(boolean useTLS);

    /**
     * Sends the request file and writes the answer to the out folder.
     *
     * @return the path of the results file
     * @throws IOException if the server cannot be reached or the transfer fails
     */
    String sendData(String requestFilePath) throws IOException;

    /**
     * @return an existing, writable folder for request and results files, ending with a
     *         separator
     */
    String getRepoOutDir();
}
