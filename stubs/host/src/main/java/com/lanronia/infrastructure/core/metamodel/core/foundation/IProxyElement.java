/*
 * Stand-in for the host modelling tool: a proxy of a model element.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A proxy of a model element.
 */
public interface IProxyElement {

    IElement getElement();
}
