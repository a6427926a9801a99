/*
 * Stand-in for the host modelling tool: an external object a mapping points to.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * An external object that a universal mapping points to.
 */
public interface IExternalMappedObject extends IVersionableElement {

    void setXMIID(String xmiId);

    void setEmoType(int type);

    void setContainerXMIID(String xmiId);

    void setParentXMIID(String xmiId);

    /** Takes the object's properties from the repository's display info. */
    void extractProperties(String displayInfo);
}
