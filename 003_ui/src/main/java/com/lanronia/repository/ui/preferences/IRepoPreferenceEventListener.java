package com.lanronia.repository.ui.preferences;

/**
 * Interface for listening to changes to the Repository preferences
 * 
 */
public interface IRepoPreferenceEventListener {
	
	/**
	 * Fired event for when the server changes
	 * 
	 * @param oldServer - the server before the change
	 * @param newServer - the server after the change
	 */
	public abstract void fireServerChange(String oldServer, String newServer);
	
	
}
