/*
 * Adds nothing to the base delegate; subclasses supply all abstract members.
 */
package com.lanronia.repository.ui.actions;

public abstract class AbstractAddActionDelegate extends AbstractActionDelegate
{
}
