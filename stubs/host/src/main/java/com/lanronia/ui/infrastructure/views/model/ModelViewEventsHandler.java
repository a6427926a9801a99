/*
 * Stand-in for the host modelling tool: model-view event handling; only its type is used.
 */
package com.lanronia.ui.infrastructure.views.model;

/**
 * Model-view event handling; the stand-in handles events in the view.
 */
public class ModelViewEventsHandler {
}
