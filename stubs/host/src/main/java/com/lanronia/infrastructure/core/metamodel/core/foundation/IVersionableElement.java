/*
 * Stand-in for the host modelling tool: base of the persistent model elements.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A persistent model element with an XMI id and an owner.
 */
public interface IVersionableElement {

    String getXMIID();

    /** The containing element; null for a top-level project. */
    IVersionableElement getOwner();
}
