/*
 * Stand-in for the host modelling tool: the common supertype of the host's commands.
 */
package com.lanronia.infrastructure.core.undoredo;

/**
 * A command run by {@link ETCommandManager}.
 */
public interface ETCommand {

    void execute();
}
