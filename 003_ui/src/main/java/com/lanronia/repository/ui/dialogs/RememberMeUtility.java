/*
 * Saves and restores the login "remember me" state. The checkbox flag and user name go to the
 * plugin preference store, and the password goes to the Equinox secure storage node named by the
 * plugin id. loadRememberMe fills the login widgets from that state, and updateRememberMe writes
 * or clears it after the user chooses, then flushes the secure node so the change is kept.
 */
package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.ui.RepositoryUIPlugin;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public class RememberMeUtility {
	/**
	 * Secure-storage failures are logged here and not rethrown, so neither method fails because of
	 * them.
	 */
	private static final Log log = LogFactory.getLog(RememberMeUtility.class);

	 /**
    * Loads the username/password and remember me option
    * stored under the plugin preferences; the password is kept encrypted
    * in the secure storage
    * 
    */
    public static void loadRememberMe(Text userNameText, Text userPasswordText, Button rememberMeButton ) {
        IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
        boolean isRemember = store.getBoolean("RememberMeOption");
        if (isRemember) {
            String userName = store.getString("RememberMeUser");
            // Starts empty, so if the secure read fails, the user name is still restored and the
            // password box is filled with an empty string.
            String userPassword = "";
            try {
                userPassword = secureNode().get("RememberMePassword", "");
            } catch (StorageException e) {
                log.error(e.getMessage(), e);
            }

            if ( userName != null && userPassword != null ) {
            	userNameText.setText(userName);
            	userPasswordText.setText( userPassword);
            	rememberMeButton.setSelection( true);
            }
        }
    }
    
    /**
     * Updates the preference store and the secure storage given the state
     * of the "remember me" checkbox.  
     */
     public static void updateRememberMe( boolean selected, String name, String password) {
         IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
         // The option flag and user name go to the plain preference store, and the password is
         // written to secure storage with encryption requested.
         if (selected) {
             store.setValue("RememberMeOption", true);
             store.setValue("RememberMeUser", name);
             try {
                 secureNode().put("RememberMePassword", password, true);
             } catch (StorageException e) {
                 log.error(e.getMessage(), e);
             }
         } else {
             // Writing false means a later loadRememberMe skips restoring anything; the secure
             // entry is also removed so the password no longer stays stored.
             store.setValue("RememberMeOption", false);
             store.setValue("RememberMeUser", "");
             store.setValue("RememberMePassword", "");
             secureNode().remove("RememberMePassword");
         }
         // Runs in both branches so the put or the remove reaches persistent storage; a failure is
         // only logged.
         try {
             secureNode().flush();
         } catch (IOException e) {
             log.error(e.getMessage(), e);
         }
     }

     /**
      * Looks up the plugin's node from the default secure preferences on every call.
      */
     private static ISecurePreferences secureNode() {
         return SecurePreferencesFactory.getDefault().node(RepositoryUIPlugin.PLUGIN_ID);
     }
}
