package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;
import com.lanronia.repository.ui.preferences.IRepoPreferenceEventListener;

public class EARepoPreferenceListener implements IRepoPreferenceEventListener {

    /**
     * Logs out of the repository when the server setting changes
     * 
     */
    public void fireServerChange(String oldURI, String newURI){
        
        //only if a new server has been specified, should a logout operation be
        //started.
        if (newURI != null) {          
           
            //Is there a logged in session?
            if(IRepoService.INSTANCE.isLoggedIn()){
                
                 // A null new URI leaves the session alone. Any non-null URI logs out, even one
                 // equal to the old URI. Passing true blocks until the log-out finishes.
                 IRepoOperation op = new EALogOutOperation();
                 //Run the log out operation
                 IRepoOpRunner.INSTANCE.execute(op,true);
            }

        }
    }
}
