/*
 * Defines the repository UI's property-change event bus, exposed as one shared instance backed by
 * RepoEventHandlerImpl, through which listeners subscribe and events are broadcast.
 */
package com.lanronia.repository.ui.event.handling;

import com.lanronia.repository.ui.event.handling.internal.RepoEventHandlerImpl;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public interface IRepoEventHandler {

    public static final IRepoEventHandler INSTANCE = new RepoEventHandlerImpl();

    public void addPropertyChangeListener(IPropertyChangeListener listener);

    public void firePropertyChange(PropertyChangeEvent event);

    public void removePropertyChangeListener(IPropertyChangeListener listener);
}
