/*
 * Stand-in for the host modelling tool: a project (model).
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

/**
 * A project (model), stored as {@code <projectDir>/meta-model.exp}.
 */
public interface IProject extends IVersionableElement, IRepoElement {

    /** The same string as {@link #getXMIID()}. */
    String getUniqueId();

    String getName();

    String getNote();

    /** Full path of the project file. */
    String getLocation();

    /** Child projects and diagram elements. */
    List<?> getChildren();

    boolean removeChild(IVersionableElement child);

    void setDirty(boolean dirty);
}
