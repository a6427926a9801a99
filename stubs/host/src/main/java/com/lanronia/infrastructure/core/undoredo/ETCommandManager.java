/*
 * Stand-in for the host modelling tool: the command manager.
 */
package com.lanronia.infrastructure.core.undoredo;

/**
 * Runs commands synchronously on the calling thread.
 */
public class ETCommandManager {

    private static final ETCommandManager INSTANCE = new ETCommandManager();

    public static ETCommandManager getInstance() {
        return INSTANCE;
    }

    public void execute(ETCommand command) {
        command.execute();
    }
}
