/*
 * Stand-in for the host modelling tool: a universal mapping.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

/**
 * A universal mapping held by {@link UniversalMappingManager}.
 */
public class UniversalMapping implements IUniversalMapping {

    private String xmiId;
    private int sourceType;
    private int targetType;
    private String sourceXMIID;
    private String targetXMIID;
    private String description;
    private int flags;

    public UniversalMapping() {
    }

    public String getXMIID() {
        return xmiId;
    }

    public void setXMIID(String xmiId) {
        this.xmiId = xmiId;
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    public void setTargetType(int type) {
        targetType = type;
    }

    public void setSourceXMIID(String xmiId) {
        sourceXMIID = xmiId;
    }

    public void setTargetXMIID(String xmiId) {
        targetXMIID = xmiId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
