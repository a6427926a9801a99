/*
 * Stand-in for the repository client library: implements its service entry point.
 */
package com.lanronia.repository.errepo.client.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Implements {@link IERRepoService}.
 */
final class ERRepoService implements IERRepoService {

    private final IERRepoCommService commService = new ERRepoCommService();
    private IERRepoDataReader reader;

    @Override
    public IERRepoDataWriter createDataWriter() {
        return new ERRepoDataWriter();
    }

    @Override
    public synchronized IERRepoDataReader createDataReader() {
        reader = new ERRepoDataReader();
        return reader;
    }

    @Override
    public synchronized void ClearDataWriterAndReader() {
        reader = null;
    }

    @Override
    public IERRepoCommService getCommService() {
        return commService;
    }

    @Override
    public String encryptPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized String getOutputFile() {
        return reader == null ? null : reader.getFullFilePath();
    }
}
