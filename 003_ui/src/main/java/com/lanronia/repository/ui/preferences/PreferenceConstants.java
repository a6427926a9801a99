package com.lanronia.repository.ui.preferences;

/**
 * Various preference constants used by the editor to persist user configuration
 * between restarts
 */
public interface PreferenceConstants {

	/**
	 * Property for the Repository server name
	 */
	public static final String SERVER_MACHINE = "RepositoryServerMachine";

	/**
	 * Property for the port number
	 */
	public static final String SERVER_PORT = "RepositoryServerPort";

	/**
	 * Property for if the login information should be persisted between
	 * restarts.
	 */
	public static final String REMEMBER_LOGIN = "RememberMeOption";

	/**
	 * Property for for the username entered by the user
	 */
	public static final String REMEMBER_USER = "RememberMeUser";

	/**
	 * Property for the password entered by the user
	 */
	public static final String REMEMBER_PASSWORD = "RememberMePassword";
	
	/**
	 * Property for the if you are asked about checking out the model when checking out a diagram 
	 */
	public static final String REMEMBER_PROMPTMODELCHECKOUT = "RememberPromptModelCheckOut";
	
	/**
	 * Property for the if you are asked about checking out the workspace when creating or deleting models 
	 */
	public static final String REMEMBER_PROMPTWORKSPACECHECKOUT = "RememberPromptWorkspaceCheckOut";
	
	/**
	 * Property for using a TLS connection versus a standard connection
	 */
	public static final String USE_TLS = "UseTLS";
}
