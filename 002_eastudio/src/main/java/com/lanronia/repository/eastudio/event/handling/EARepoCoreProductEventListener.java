/*
 * Logs a signed-in repository session out when the product is about to quit; every other lifecycle
 * callback does nothing, and each pre-event returns true so that step goes ahead.
 */
package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.coreapplication.ICoreProductInitEventListener;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.operations.EALogOutOperation;
import com.lanronia.repository.ui.oprunner.IRepoOpRunner;

public class EARepoCoreProductEventListener implements ICoreProductInitEventListener {

 
    public boolean onCoreProductPreInit(ICoreProduct val) 
    {
        return true;
    }

    public void onCoreProductInitialized(ICoreProduct newVal)
    {
        //No op
    }
    

    public void onCoreProductSaved(ICoreProduct newVal)
    {
    	//NA
    }


    /**
     * Logs out of the repository before the product quits
     */
    public boolean onCoreProductPreQuit(ICoreProduct val) 
    {
      // With no session there is nothing to log out, so no operation is created.
      if(IRepoService.INSTANCE.isLoggedIn()){
          
    	  IRepoOperation op = new EALogOutOperation();
          //Run the log out operation
          IRepoOpRunner.INSTANCE.execute(op,true);
      }
      
      // Quit is allowed in every case, whether or not a logout ran.
      return true;
    }


    public boolean onCoreProductPreSaved(ICoreProduct val) 
    {
        return true;
    }


}
