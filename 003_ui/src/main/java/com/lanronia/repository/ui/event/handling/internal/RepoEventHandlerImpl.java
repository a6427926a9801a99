/*
 * Keeps a lazily created list of property-change listeners and delivers each fired event to them
 * one after another, synchronously on the calling thread.
 */
package com.lanronia.repository.ui.event.handling.internal;

import com.lanronia.repository.ui.event.handling.IRepoEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class RepoEventHandlerImpl implements IRepoEventHandler {

    private List<IPropertyChangeListener> listenerList = null;

    public RepoEventHandlerImpl() {
    }

    @Override
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        getListenerList().add(listener);
    }

    @Override
    public void firePropertyChange(PropertyChangeEvent event) {
        // Listeners are called in the order they were added; a listener added twice receives the
        // event twice, since add does no duplicate check.
        for (IPropertyChangeListener listener : getListenerList()) {
            listener.propertyChange(event);
        }
    }

    @Override
    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice must be
        // removed twice.
        getListenerList().remove(listener);
    }

    /**
     * Creates the list on first use, so fire and remove are harmless before any listener has
     * registered.
     */
    private List<IPropertyChangeListener> getListenerList() {
        if (listenerList == null) {
            listenerList = new ArrayList<IPropertyChangeListener>();
        }
        return listenerList;
    }

}
