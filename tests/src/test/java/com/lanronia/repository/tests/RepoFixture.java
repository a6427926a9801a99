/*
 * Keeps one in-process RepoServer for every test, started lazily on a free port. On first request
 * it also opens a TLS listener on that same server, using a freshly generated PKCS12 key store
 * that the JVM is then told to trust. useServer points the shared IRepoService at either listener.
 * inJob runs test code inside a synchronous RepoJob, catches whatever it throws and rethrows it to
 * the caller. Both lazy getters are synchronized on the class, so two first calls cannot start two
 * servers.
 */
package com.lanronia.repository.tests;

import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.server.RepoServer;
import com.lanronia.repository.ui.job.RepoJob;
import com.lanronia.repository.ui.job.RepoJobManager;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * What the tests share: the repository server stand-in started in-process on free loopback ports
 * (plain and TLS), and a way to run code inside a repo job as the operation runner does.
 */
final class RepoFixture {

    /**
     * The server is created with these credentials, and the tests log in with them as the
     * administrator.
     */
    static final String ADMIN = "Admin";
    static final String PASSWORD = "admin";
    /**
     * Used both to create the key store and as the trust store password, so the two always match.
     */
    private static final String STOREPASS = "changeit";

    /**
     * Null until server() is first called; tlsPort stays 0 until the TLS listener has been
     * started.
     */
    private static RepoServer server;
    private static int tlsPort;

    private RepoFixture() {
    }

    /**
     * Unlike Runnable, this lets test code throw checked exceptions and assertion errors straight
     * through.
     */
    interface Body {
        void run() throws Throwable;
    }

    /**
     * @return the running server; started on first use.
     */
    static synchronized RepoServer server() throws Exception {
        if (server == null) {
            server = new RepoServer(ADMIN, PASSWORD);
            // Port 0 lets the system choose a free port; getPort reports the one that was actually
            // bound.
            server.start(0);
        }
        return server;
    }

    /**
     * @return the server's TLS port; on first use makes a key store with keytool, starts the TLS
     *         listener and has the JVM trust the key store.
     */
    static synchronized int tlsPort() throws Exception {
        if (tlsPort == 0) {
            File keyStore = new File(Files.createTempDirectory("repo-tls").toFile(), "server.p12");
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            // The certificate's subject alternative name is localhost, which is the host name
            // useServer sets, so hostname checks on the TLS connection pass.
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", STOREPASS).inheritIO().start();
            // The key store file is used only after keytool has exited successfully.
            if (process.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            // JSSE reads these properties when the default SSL context is first built, so they
            // must be set before any TLS connection is made in this JVM.
            System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STOREPASS);
            // server() makes sure the plain server exists first, because the TLS listener is added
            // to that same instance.
            tlsPort = server().startTLS(0, keyStore.getPath(), STOREPASS);
        }
        return tlsPort;
    }

    /**
     * Points the service at the server, as the options page does.
     */
    static void useServer(boolean tls) throws Exception {
        IRepoService.INSTANCE.setServerName("localhost");
        IRepoService.INSTANCE.setPort(tls ? tlsPort() : server().getPort());
        IRepoService.INSTANCE.setIsTLS(tls);
    }

    /**
     * Runs the body inside a repo job, as the operation runner does, so that status updates find
     * their job; rethrows what the body threw.
     */
    static void inJob(final Body body) throws Throwable {
        // A one-slot array carries the throwable out of the anonymous job, since only effectively
        // final locals can be captured.
        final Throwable[] thrown = new Throwable[1];
        RepoJobManager.INSTANCE.runSyncJob(new RepoJob("test") {
            @Override
            protected IStatus execOperation() {
                try {
                    body.run();
                } catch (Throwable e) {
                    // Everything is caught so the job always ends with OK; the failure then
                    // reaches the caller as an exception rather than as a job status.
                    thrown[0] = e;
                }
                return Status.OK_STATUS;
            }
        });
        // Checked only after runSyncJob has returned, so the body's failure is rethrown on the
        // test's own thread of control.
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }
}
