package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public class RememberMeUtility {
	 /**
    * Loads the username/password and remember me option
    * stored under the plugin preferences
    * 
    */
    public static void loadRememberMe(Text userNameText, Text userPasswordText, Button rememberMeButton ) {
        IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
        boolean isRemember = store.getBoolean("RememberMeOption");
        if (isRemember) {
            String userName = store.getString("RememberMeUser");
            String userPassword = store.getString("RememberMePassword");

            if ( userName != null && userPassword != null ) {
            	userNameText.setText(userName);
            	userPasswordText.setText( userPassword);
            	rememberMeButton.setSelection( true);
            }
        }
    }
    
    /**
     * Updates the preference store given the state of the
     * "remember me" checkbox.  
     */
     public static void updateRememberMe( boolean selected, String name, String password) {
         IPreferenceStore store = RepositoryUIPlugin.getDefault().getPreferenceStore();
         if (selected) {
             store.setValue("RememberMeOption", true);
             store.setValue("RememberMeUser", name);
             store.setValue("RememberMePassword", password);
         } else {
             store.setValue("RememberMeOption", false);
             store.setValue("RememberMeUser", "");
             store.setValue("RememberMePassword", "");
         }
     }
}
