/*
 * Stand-in for the host modelling tool: diagram properties.
 */
package com.lanronia.ui.infrastructure.support.diagram;

/**
 * Diagram properties.
 */
public enum DiagramProperty {
    NAME, NOTE
}
