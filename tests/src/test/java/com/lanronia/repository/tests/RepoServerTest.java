/*
 * Runs LogInOperation through IOperationEngine inside a repo job, first with the administrator's
 * password and then with a wrong one. Each login is run once over plain TCP and once over TLS,
 * with useServer choosing the listener. After every test, logOut ends the session and clears the
 * stored credentials, so each test starts logged out.
 */
package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.operation.LogInOperation;
import com.lanronia.repository.core.operation.LogOutOperation;
import com.lanronia.repository.core.operation.engine.IOperationEngine;
import com.lanronia.repository.core.service.IRepoService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Log in through the core's operation engine and the client library against the server stand-in,
 * over plain TCP and over TLS.
 */
public class RepoServerTest {

    /**
     * Stores the credentials on the shared service before executing, then returns the IRepoError
     * the engine produced, as read from the job.
     */
    private static IRepoError run(String user, String password) throws Throwable {
        IRepoService.INSTANCE.setCurrentUser(user);
        IRepoService.INSTANCE.setCurrentUserPassword(password);
        final IRepoError[] error = new IRepoError[1];
        RepoFixture.inJob(() -> {
            try {
                error[0] = IOperationEngine.INSTANCE.execute(new LogInOperation());
            } finally {
                // In finally, so the engine is cleaned up even when execute throws.
                IOperationEngine.INSTANCE.cleanUp();
            }
        });
        return error[0];
    }

    private static void logInAndRefuseAWrongPassword() throws Throwable {
        assertEquals(RepoErrorLevel.NONE, run(RepoFixture.ADMIN, RepoFixture.PASSWORD).getErrorLevel());
        IRepoError refused = run(RepoFixture.ADMIN, "wrong");
        assertEquals(RepoErrorLevel.HIGH, refused.getErrorLevel());
        // The expected text is compared exactly, including its trailing space.
        assertEquals("The user name or password is not valid. ", refused.getErrorDescription());
    }

    @AfterEach
    public void logOut() throws Throwable {
        RepoFixture.inJob(() -> {
            // The last run left the wrong password on the service, so the administrator's password
            // is restored before logging out.
            IRepoService.INSTANCE.setCurrentUserPassword(RepoFixture.PASSWORD);
            IOperationEngine.INSTANCE.execute(new LogOutOperation());
            IOperationEngine.INSTANCE.cleanUp();
        });
        // The credentials are cleared after the job, so the next test starts without a current
        // user.
        IRepoService.INSTANCE.setCurrentUser(null);
        IRepoService.INSTANCE.setCurrentUserPassword(null);
    }

    @Test
    public void logInOverTcp() throws Throwable {
        RepoFixture.useServer(false);
        logInAndRefuseAWrongPassword();
    }

    @Test
    public void logInOverTls() throws Throwable {
        RepoFixture.useServer(true);
        logInAndRefuseAWrongPassword();
    }
}
