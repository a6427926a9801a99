/*
 * Stand-in for the host modelling tool: project callbacks.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

/**
 * Told when a project was created.
 */
public interface IProjectEventListener {

    void onProjectCreated(IProject project);
}
