package com.lanronia.repository.ui.preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a singleton class that will handle events fired for the Repository
 * preferences. This allows you to Add/Remove listeners. All preference events
 * should be fired here.
 * 
 */
public class RepoPreferenceEventHandler {
	
	//Static singleton
	public static RepoPreferenceEventHandler INSTANCE = new RepoPreferenceEventHandler();
	
	private List<IRepoPreferenceEventListener> listeners = null;

    private RepoPreferenceEventHandler() {
    	this.listeners = new ArrayList<IRepoPreferenceEventListener>();
    }
    /**
     * 
     * @param listener adds a listener to the list
     */
    public void addListener(IRepoPreferenceEventListener listener){
    	// Duplicates are allowed. A listener added twice is notified twice and needs two removals.
    	this.listeners.add(listener);
    }
    
    /**
     * 
     * @param listener removes a listener from the list
     */
    public void removeListener(IRepoPreferenceEventListener listener){
    	this.listeners.remove(listener);
    }
    
    /**
     * Notifies all listeners that the server has changed
     * 
     * @param oldServer the server before the change
     * @param newServer the server after the change
     */
    public void fireServerChange(String oldServer, String newServer){
    	Iterator<IRepoPreferenceEventListener> it = listeners.iterator();
    	while(it.hasNext()){
    		// Listeners are called in the order they were added, on the caller's thread. A
    		// listener must not add or remove listeners during this loop, since the ArrayList
    		// iterator would then throw ConcurrentModificationException.
    		it.next().fireServerChange(oldServer, newServer);
    	}
    }
}
