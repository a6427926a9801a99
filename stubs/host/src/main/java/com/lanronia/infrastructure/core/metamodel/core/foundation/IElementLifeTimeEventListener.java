/*
 * Stand-in for the host modelling tool: element life-time callbacks.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * Told when project and diagram elements are created and deleted. Pre-events may veto.
 */
public interface IElementLifeTimeEventListener {

    boolean onElementPreCreate(String type);

    void onElementCreated(IVersionableElement element);

    boolean onElementPreDelete(IVersionableElement element);

    void onElementDeleted(IVersionableElement element);
}
