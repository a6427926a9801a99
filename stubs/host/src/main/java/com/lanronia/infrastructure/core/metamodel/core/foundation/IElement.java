/*
 * Stand-in for the host modelling tool: a model element inside a project.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;

/**
 * A model element inside a project.
 */
public interface IElement extends IVersionableElement {

    IProject getProject();
}
