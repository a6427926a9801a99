/*
 * Stand-in for the host modelling tool: a deletable tree node.
 */
package com.lanronia.ui.infrastructure.views.model;

/**
 * A tree node that can be deleted.
 */
public interface Deletable {
}
