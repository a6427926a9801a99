/*
 * Stand-in for the host modelling tool: a universal mapping between model rows.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

/**
 * A universal mapping between two model rows.
 */
public interface IUniversalMapping {

    String getXMIID();

    void setXMIID(String xmiId);

    void setSourceType(int type);

    void setTargetType(int type);

    void setSourceXMIID(String xmiId);

    void setTargetXMIID(String xmiId);

    void setDescription(String description);

    void setFlags(int flags);
}
