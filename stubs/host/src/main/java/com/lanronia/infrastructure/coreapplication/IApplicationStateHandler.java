/*
 * Stand-in for the host modelling tool: the modification veto callback.
 */
package com.lanronia.infrastructure.coreapplication;

/**
 * Asked before every modification; true refuses it.
 */
public interface IApplicationStateHandler {

    /** @param target the object that initiates the modification */
    boolean isReadOnly(Object target);
}
