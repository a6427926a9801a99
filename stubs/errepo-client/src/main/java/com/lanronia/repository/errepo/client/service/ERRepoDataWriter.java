/*
 * Stand-in for the repository client library: implements its request writer.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import java.io.IOException;

/**
 * Implements {@link IERRepoDataWriter} on an {@link ERRepoFile}.
 */
final class ERRepoDataWriter implements IERRepoDataWriter {

    private ERRepoFile file = new ERRepoFile();
    private ERRepoFile.Row row;
    private String fullFilePath;

    @Override
    public void init() {
        file = new ERRepoFile();
        row = null;
    }

    @Override
    public void releaseResources() {
        file = null;
        row = null;
    }

    @Override
    public String getFullFilePath() {
        return fullFilePath;
    }

    @Override
    public void setFullFilePath(String fullFilePath) {
        this.fullFilePath = fullFilePath;
    }

    @Override
    public void save() throws IOException {
        if (fullFilePath == null) {
            throw new IOException("No request file path is set.");
        }
        file.save(fullFilePath);
    }

    @Override
    public void setUserName(String userName) {
        file.setHeader(ERRepoFile.USER, userName);
    }

    @Override
    public void setPassword(String encryptedPassword) {
        file.setHeader(ERRepoFile.PASSWORD, encryptedPassword);
    }

    @Override
    public void setTransactionGUID(String transactionGUID) {
        file.setHeader(ERRepoFile.TRANSACTION_GUID, transactionGUID);
    }

    @Override
    public void setMachine(String machine) {
        file.setHeader(ERRepoFile.MACHINE, machine);
    }

    @Override
    public void setOperation(IERRepoOperation operation) {
        file.setHeader(ERRepoFile.OPERATION, operation == null ? null : operation.getOperation());
    }

    @Override
    public void setComment(String comment) {
        file.setHeader(ERRepoFile.COMMENT, comment);
    }

    @Override
    public void setObjectGUID(String objectGUID) {
        file.setHeader(ERRepoFile.OBJECT_GUID, objectGUID);
    }

    @Override
    public void setSignatureGUID(String signatureGUID) {
        file.setHeader(ERRepoFile.SIGNATURE_GUID, signatureGUID);
    }

    @Override
    public void setMiscStatus(Integer miscStatus) {
        file.setHeader(ERRepoFile.MISC_STATUS, miscStatus);
    }

    @Override
    public void addObject(IERRepoObject object) {
        row = file.addRow(object.getName());
    }

    @Override
    public void addProperty(IERRepoProperty property, Object value) {
        row.put(property.getName(), value);
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(this) ? adapter.cast(this) : null;
    }
}
