/*
 * Carries the path of the local file holding a sent operation's results, so that path can travel
 * as an IAdaptable and be read back after adapting.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The raw results of one sent operation: the path of the results file the server's answer was
 * saved to. The results handler adapts it back and hands the file to the data reader.
 */
public class ERRepoResults implements IAdaptable {

    private String fileName;

    /**
     * @param fileName path of the local results file.
     * @param errorDescription error text of a send that produced no file; null when the file holds
     *            the answer.
     */
    public ERRepoResults(String fileName, String errorDescription) {
        this.fileName = fileName;
    }

    /**
     * @return path of the local results file.
     */
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Answers with this object for any class or interface it is an instance of, such as
        // IAdaptable or ERRepoResults; any other type gets null.
        if (adapter.isInstance(this)) {
            return adapter.cast(this);
        }
        return null;
    }
}
