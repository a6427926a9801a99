/*
 * Stand-in for the host modelling tool: a diagram tool; only its type is used.
 */
package com.lanronia.ui.infrastructure.gef.tools;

/**
 * A diagram tool; the stand-in draws no diagrams.
 */
public class ETPanningSelectionTool {
}
