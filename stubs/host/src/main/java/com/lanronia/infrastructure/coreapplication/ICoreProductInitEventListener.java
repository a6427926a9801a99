/*
 * Stand-in for the host modelling tool: product life-cycle callbacks.
 */
package com.lanronia.infrastructure.coreapplication;

/**
 * Told before the product quits, while the workbench is still alive.
 */
public interface ICoreProductInitEventListener {

    boolean onCoreProductPreQuit(ICoreProduct product);
}
