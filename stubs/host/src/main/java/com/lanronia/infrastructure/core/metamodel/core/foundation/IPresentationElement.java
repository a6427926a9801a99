/*
 * Stand-in for the host modelling tool: a presentation element on a diagram.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A presentation element on a diagram.
 */
public interface IPresentationElement {
}
