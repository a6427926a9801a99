/*
 * Central service contract that holds session and connection settings (user, password, client
 * machine, server, port, default port and TLS flag) along with runtime flags such as operation
 * running, silent mode and repository enabled. The status manager, security manager and operation
 * status updater are set from outside, for example by a configurator, rather than created here.
 */
package com.lanronia.repository.core.service;

import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.operation.IOperationStatusUpdater;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.security.IRepoSecurityManager;
import com.lanronia.repository.core.service.internal.RepoServiceImpl;

public interface IRepoService {
	
	 public IMappingManager getMappingManager();
	 
	 public IRepoStatusManager getRepoStatusManager();
	 public void setRepoStatusManager(IRepoStatusManager manager);
	 
	 public void setCurrentUser(String user);
	 public String getCurrentUser();
	 public void setCurrentUserPassword(String currentUserPassword);
	 public String getCurrentUserPassword();
	 
	 public void setClientMachineName(String client);
	 public String getClientMachineName();
	 
	 public void setServerName(String serverName);
	 public String getServerName();
	 
	 public void startup(IRepoInitializer initializer);
	 
	 public void setOperationStatusUpdater(IOperationStatusUpdater updater);
     public IOperationStatusUpdater getOperationStatusUpdater();
     
     public boolean isLoggedIn();
     
     public void setOperationRunning(boolean running);
     public boolean getOperationRunning();
     
     public void setPort(int port);
     public int getPort();
     
     public void setDefaultPort(int port);
     public int getDefaultPort();
     
     public void setIsTLS(boolean isTLS);
     public boolean getIsTLS();
     
     public void validateServer() throws RepoException;
     public void setSilentMode(boolean silentMode);
     public boolean getSilentMode();
     
     public void setSecurityManager(IRepoSecurityManager manager);
     public IRepoSecurityManager getSecurityManager();
     
     public boolean isRepositoryEnabled();
     public void setRepositoryEnabled(boolean enabled);
	 
     /**
      * Created when the interface is first initialized, and every caller shares this one
      * RepoServiceImpl, so its settings and managers are process-wide.
      */
     public static IRepoService INSTANCE = new RepoServiceImpl();
}
