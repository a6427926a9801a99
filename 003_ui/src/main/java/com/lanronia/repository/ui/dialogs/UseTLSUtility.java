/*
 * Stores the TLS checkbox state and the server port in the plugin preference store. loadUseTLS
 * ticks the checkbox only when the stored flag is true. OnCheck and updateUseTLS do the same
 * thing: they save the flag, and store a fixed port string when TLS is on or the caller's port
 * when it is off.
 */
package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;

public class UseTLSUtility {
	 /**
    * Loads the use TLS option stored under the plugin
    * preferences into the given checkbox
    * 
    */
    public static void loadUseTLS(  Button useTLS ) {
    	
        IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
        boolean isUseTLS = store.getBoolean("UseTLS");
        
        // Never clears the checkbox, so a false or missing flag leaves the widget's current
        // selection unchanged.
        if (isUseTLS) {
            useTLS.setSelection( true);
        }
    }
    
    /**
     * Updates the preference store given the state of the
     * "use TLS" checkbox; with TLS the server port is fixed.
     */
     public static void OnCheck( boolean selected, String port) {
         IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
         if (selected) {
        	 
             store.setValue("UseTLS", true);  
             // When selected, the port argument is ignored and the fixed value is stored as a
             // string.
             store.setValue("RepositoryServerPort", "54334");
      	        
         } else {
             store.setValue("UseTLS", false);	
             // The caller's port is written unchanged, replacing the fixed value stored while TLS
             // was on.
             store.setValue("RepositoryServerPort", port);
         }
     }
     
     /**
      * Updates the preference store given the state of the
      * "use TLS" checkbox; with TLS the server port is fixed.
      */
      public static void updateUseTLS( boolean selected, String port) {
          IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
          // Same writes as OnCheck: when selected, the fixed port replaces any port passed in.
          if (selected) {
              store.setValue("UseTLS", true);
              store.setValue("RepositoryServerPort", "54334");
          } else {
              store.setValue("UseTLS", false);
              store.setValue("RepositoryServerPort", port);
          }
      }
}
