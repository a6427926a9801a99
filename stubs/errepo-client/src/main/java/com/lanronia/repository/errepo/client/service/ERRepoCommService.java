/*
 * Stand-in for the repository client library: implements its server communication service.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.ERRepoIdentifiers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.SSLSocketFactory;

/**
 * Implements {@link IERRepoCommService}: one TCP (or TLS) connection per request, carrying the
 * request file's bytes and the answer's bytes as length-prefixed messages.
 */
final class ERRepoCommService implements IERRepoCommService {

    private static final int TIMEOUT_MILLIS = 60000;

    private String serverMachine;
    private int serverPort;
    private boolean useTLS;

    @Override
    public synchronized void setServerMachine(String serverMachine) {
        this.serverMachine = serverMachine;
    }

    @Override
    public synchronized void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public synchronized void setUseTLS(boolean useTLS) {
        this.useTLS = useTLS;
    }

    @Override
    public synchronized String sendData(String requestFilePath) throws IOException {
        if (serverMachine == null || serverMachine.trim().isEmpty()) {
            throw new IOException("No repository server is set.");
        }
        byte[] request = Files.readAllBytes(Paths.get(requestFilePath));
        int port = serverPort > 0 ? serverPort : ERRepoIdentifiers.DEFAULT_PORT;
        byte[] answer;
        try (Socket socket = useTLS ? SSLSocketFactory.getDefault().createSocket() : new Socket()) {
            socket.connect(new InetSocketAddress(serverMachine.trim(), port), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            ERRepoFile.writeMessage(socket.getOutputStream(), request);
            answer = ERRepoFile.readMessage(socket.getInputStream());
        }
        String name = new File(requestFilePath).getName();
        name = (name.endsWith(".in") ? name.substring(0, name.length() - 3) : name) + ".out";
        Path results = Paths.get(getRepoOutDir(), name);
        Files.write(results, answer);
        return results.toString();
    }

    @Override
    public String getRepoOutDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "errepo-" + System.getProperty("user.name"));
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
