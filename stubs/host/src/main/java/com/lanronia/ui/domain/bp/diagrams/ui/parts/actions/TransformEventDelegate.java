/*
 * Stand-in for the host modelling tool: a business-process transform action; only its type is used.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

/**
 * A business-process transform action; the stand-in has none.
 */
public class TransformEventDelegate {
}
