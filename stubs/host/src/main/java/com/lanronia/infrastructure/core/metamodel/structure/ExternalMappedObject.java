/*
 * Stand-in for the host modelling tool: an external mapped object.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * An external mapped object held by {@link UniversalMappingManager}.
 */
public class ExternalMappedObject implements IExternalMappedObject {

    private String xmiId;
    private int emoType;
    private String containerXMIID;
    private String parentXMIID;
    private String displayInfo;

    public ExternalMappedObject() {
    }

    public String getXMIID() {
        return xmiId;
    }

    public IVersionableElement getOwner() {
        return null;
    }

    public void setXMIID(String xmiId) {
        this.xmiId = xmiId;
    }

    public void setEmoType(int type) {
        emoType = type;
    }

    public void setContainerXMIID(String xmiId) {
        containerXMIID = xmiId;
    }

    public void setParentXMIID(String xmiId) {
        parentXMIID = xmiId;
    }

    public void extractProperties(String displayInfo) {
        this.displayInfo = displayInfo;
    }
}
