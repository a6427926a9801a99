/*
 * Stand-in for the repository server: a plain Java program (and an API for tests) that serves the
 * repository client stand-in's requests on loopback, over TCP and optionally TLS.
 */
package com.lanronia.repository.errepo.server;

import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.types.ERRepoIdentifiers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The repository server. Each connection carries one request file and its results file as
 * length-prefixed messages ({@link ERRepoFile#readMessage}, {@link ERRepoFile#writeMessage}).
 * <p>
 * Command line: {@code [--port N] [--tls-port N --keystore FILE --storepass PASSWORD]
 * [--admin NAME PASSWORD]}; the port defaults to {@link ERRepoIdentifiers#DEFAULT_PORT}, the first
 * user (holding "Super User") to Admin/admin.
 */
public class RepoServer {

    private final Repository repository;
    private ServerSocket plainSocket;
    private ServerSocket tlsSocket;

    /**
     * Creates an empty repository whose first user holds the "Super User" role.
     */
    public RepoServer(String adminName, String adminPassword) {
        repository = new Repository(adminName, adminPassword);
    }

    /**
     * Listens on the loopback address without TLS.
     *
     * @param port the port, 0 for a free one
     * @return the port listened on
     */
    public synchronized int start(int port) throws IOException {
        plainSocket = listen(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        return plainSocket.getLocalPort();
    }

    /**
     * Listens on the loopback address with TLS, using the key in a JKS or PKCS12 key store.
     *
     * @param port the port, 0 for a free one
     * @return the port listened on
     */
    public synchronized int startTLS(int port, String keyStore, String password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance(new File(keyStore), password.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        tlsSocket = listen(context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        return tlsSocket.getLocalPort();
    }

    /**
     * @return the port of the plain listener, -1 if not started
     */
    public synchronized int getPort() {
        return plainSocket == null ? -1 : plainSocket.getLocalPort();
    }

    /**
     * Stops both listeners.
     */
    public synchronized void stop() {
        for (ServerSocket socket : new ServerSocket[] {plainSocket, tlsSocket}) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // closing anyway
            }
        }
        plainSocket = null;
        tlsSocket = null;
    }

    private ServerSocket listen(ServerSocket serverSocket) {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket), "repo-server connection");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "repo-server port " + serverSocket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket;
    }

    private void serve(Socket socket) {
        try (socket) {
            byte[] request = ERRepoFile.readMessage(socket.getInputStream());
            ERRepoFile.writeMessage(socket.getOutputStream(), repository.answer(request));
        } catch (IOException e) {
            System.err.println("repo-server: " + e);
        }
    }

    /**
     * Runs the server until it is killed.
     */
    public static void main(String[] args) throws Exception {
        int port = ERRepoIdentifiers.DEFAULT_PORT;
        int tlsPort = -1;
        String keyStore = null;
        String storePassword = null;
        String adminName = "Admin";
        String adminPassword = "admin";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--tls-port" -> tlsPort = Integer.parseInt(args[++i]);
                case "--keystore" -> keyStore = args[++i];
                case "--storepass" -> storePassword = args[++i];
                case "--admin" -> {
                    adminName = args[++i];
                    adminPassword = args[++i];
                }
                default -> {
                    System.err.println("Usage: RepoServer [--port N] [--tls-port N --keystore FILE --storepass PASSWORD]"
                            + " [--admin NAME PASSWORD]");
                    System.exit(2);
                }
            }
        }
        RepoServer server = new RepoServer(adminName, adminPassword);
        System.out.println("Repository server listening on loopback port " + server.start(port));
        if (tlsPort >= 0) {
            System.out.println("Repository server listening on loopback TLS port " + server.startTLS(tlsPort, keyStore, storePassword));
        }
        Thread.currentThread().join();
    }
}
