/*
 * Stand-in for the host modelling tool: the model element of a diagram.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;

/**
 * The model element of a diagram; its owner is its project.
 */
public interface IDiagramElement extends IVersionableElement, IRepoElement {

    IProject getProject();

    /** The bare name of the diagram file. */
    String getFilename();

    String getNote();

    boolean isDeleted();

    void setDirty(boolean dirty);
}
