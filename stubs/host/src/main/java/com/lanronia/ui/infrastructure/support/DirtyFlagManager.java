/*
 * Stand-in for the host modelling tool: dirty-flag bookkeeping; only its type is used.
 */
package com.lanronia.ui.infrastructure.support;

/**
 * Dirty-flag bookkeeping; the stand-in keeps the flags on the model objects.
 */
public class DirtyFlagManager {
}
