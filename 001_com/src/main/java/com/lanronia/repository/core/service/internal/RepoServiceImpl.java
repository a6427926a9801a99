/*
 * Holds the repository client's session settings (user, password, server, port, TLS, silent mode,
 * enabled flag) and hands out the collaborators that other code sets or needs: the mapping,
 * status, security and operation-status objects. Most members are plain setters and getters. The
 * less obvious path is the client machine name: if none was set, a per-user token is read from a
 * properties file under the user's personal folder, or created and saved there, and the result is
 * cached. A port of 0 stands for "use the default port".
 */
package com.lanronia.repository.core.service.internal;

import com.galverio.winfolders.WinFoldersJava;
import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.mapping.internal.MappingManagerImpl;
import com.lanronia.repository.core.operation.IOperationStatusUpdater;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.security.IRepoSecurityManager;
import com.lanronia.repository.core.service.IRepoInitializer;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.errepo.client.types.ERRepoIdentifiers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.UUID;

public class RepoServiceImpl implements IRepoService {
    
    /**
     * Read by isLoggedIn and used as the key into the token file, so it should be set before the
     * client machine name is first asked for.
     */
    private String currentUser;
    private String currentUserPassword;
    private String serverName;
    private IMappingManager mappingManager = null;
    private IRepoStatusManager repoStatusManager;
    private IOperationStatusUpdater operationStatusUpdater;
    private boolean operationRunning = false;
    private int port = 0;
    private int defaultPort = ERRepoIdentifiers.DEFAULT_PORT;
    private int defaultTLSPort = ERRepoIdentifiers.DEFAULT_TLS_PORT;
    private boolean isTLS = false;
    private boolean silentMode = false;
    private IRepoSecurityManager securityManager = null;
    private boolean isEnabled = false;
    private String clientMachineName = null;
	
	/**
	 * Starts with a separator and is appended after another separator in getRepoTokenFile.
	 */
	private static final String REPO_TOKEN_FILE_PATH = File.separator + "RepositoryToken.ini";
	/**
	 * Static, so every instance shares the same loaded tokens; each load adds the file's entries
	 * to whatever is already held.
	 */
	private static Properties repoTokenProperties = new Properties(); 

    @Override
	public void setCurrentUser(String user) {
        this.currentUser = user;
    }

    @Override
	public String getCurrentUser() {
        return currentUser;
    }
    
    @Override
    public void setCurrentUserPassword(String password) {
    	currentUserPassword = password;
    }

    @Override
    public String getCurrentUserPassword() {
    	return currentUserPassword;
    }

    @Override
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    
    @Override
    public void setClientMachineName(String clientMachineName) {
        this.clientMachineName = clientMachineName;
    }
    
    @Override
    public String getClientMachineName() {
        // A name set explicitly, or cached by an earlier token lookup, wins; null or empty falls
        // through to the token lookup.
        if(this.clientMachineName != null && this.clientMachineName.length() > 0) {
            return this.clientMachineName;
        } else {
        	return getClientMachineToken();
        }
    }
    
    /**
     * Returns the current user's saved token, or a new random UUID saved for that user. If
     * anything fails, it falls back to the local host name, and to null if even that lookup fails.
     * For example, a null current user makes the Properties lookup throw NullPointerException, so
     * the host name is used.
     */
    private String getClientMachineToken() {
    	InetAddress addr = null;
    	String repoToken = null;
    	try {
    		loadRepoTokens();
    		String repoUser = getCurrentUser();
    		
			repoToken = (String) repoTokenProperties.get(repoUser);
			if(repoToken == null) {
				// A throw from here leaves repoToken null, so the catch block replaces it with the
				// host name.
				repoToken = generateRepoToken(repoUser);
			}
			
		} catch (Exception e1) {
			try {
			 addr = InetAddress.getLocalHost();
			 repoToken = addr.getHostName();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
    	// Caching the result means later calls skip the file; a null result is not cached, because
    	// getClientMachineName treats null as unset.
    	setClientMachineName(repoToken);
    	return repoToken;
    }

    @Override
    public IMappingManager getMappingManager() {
        // Created on first request and reused afterwards.
        if(mappingManager == null) {
            mappingManager = new MappingManagerImpl();
        }
        return mappingManager;
    }

    @Override
    public String getServerName() {
        return serverName;
    }

    @Override
	public void startup(IRepoInitializer initializer) {
        initializer.startup();
    }
    
    @Override
	public void setOperationStatusUpdater(IOperationStatusUpdater updater) {
    	operationStatusUpdater = updater;
    }
    
    @Override
	public IOperationStatusUpdater getOperationStatusUpdater() {
    	return operationStatusUpdater;
    }
    
    @Override
	public boolean isLoggedIn() {
    	if(getCurrentUser() != null && getCurrentUser().length() > 0) {
    		return true;
    	}
    	return false;
    }
    
    @Override
	public void setOperationRunning(boolean flag) {
    	operationRunning = flag;
    }
    
    @Override
	public boolean getOperationRunning() {
    	return operationRunning;
    }

    @Override
	public IRepoStatusManager getRepoStatusManager() {
        return repoStatusManager;
    }

    @Override
	public void setRepoStatusManager(IRepoStatusManager repoStatusManager) {
        this.repoStatusManager = repoStatusManager;
    }
    
    @Override
	public void setPort(int port) {
    	this.port = port;
    }
    
    @Override
	public int getPort() {
    	// 0 is the field's initial value and means no explicit port was set; e.g. after setPort(0)
    	// this returns defaultPort.
    	if(port == 0) {
    		return getDefaultPort();
    	} else {
    		return port;
    	}
    	
    }
    
    @Override
	public void setDefaultPort(int port) {
    	defaultPort = port;
    }
    
    @Override
	public int getDefaultPort() {
    	return defaultPort;
    }
    
    @Override
	public void setIsTLS(boolean isTLS) {
    	this.isTLS = isTLS;
    }
    
    @Override
	public boolean getIsTLS() {
    	return isTLS;
    }
    
    /**
     * Checks only the server name and defaultPort; a port set through setPort is not looked at.
     */
    @Override
	public void validateServer() throws RepoException { 
        if (serverName == null || serverName.length() == 0) {
            throw new RepoException(RepoErrorLevel.HIGH, "The Repository Server name is invalid.");
        }
        if (defaultPort <= 0) {
            throw new RepoException(RepoErrorLevel.HIGH, "The Repository Server port is invalid.");
        }
    }
    
    @Override
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }
    
    @Override
    public boolean getSilentMode() {
        return silentMode;
    }
    
    @Override
    public void setSecurityManager(IRepoSecurityManager securityManager) {
    	this.securityManager = securityManager;
    }
    
    @Override
    public IRepoSecurityManager getSecurityManager() {
    	return this.securityManager;
    }
   
	@Override
    public boolean isRepositoryEnabled() {
        return isEnabled;
    }

    @Override
    public void setRepositoryEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
    
    private void loadRepoTokens() throws FileNotFoundException, IOException {
		FileInputStream io = null;
		try {
			// getRepoTokenFile creates an empty file if none exists, so a first run loads nothing
			// rather than failing on a missing file.
			io = new FileInputStream(getRepoTokenFile());
			repoTokenProperties.load(io);
		} finally {
			if (io != null) {
				io.close();
			}
		}
	}

	private File getRepoTokenFile() throws IOException {
		File tokenFile = null;
		// Resolves to the ERStudioBusinessArchitect folder under the personal area, with the token
		// file directly inside it.
		String tokenFilePath = defaultWorkspaceDirectory() + File.separator + REPO_TOKEN_FILE_PATH;
		tokenFile = new File(tokenFilePath);
		
			if (!tokenFile.exists()) {
				tokenFile.createNewFile();
			}
		
		return tokenFile;
	}
	
	/**
	 * Builds the folder path from the platform personal area and creates the folder when it is
	 * absent.
	 */
	private String defaultWorkspaceDirectory() {
		String personalArea = WinFoldersJava.getPersonalArea();
		String workspaceLoc = personalArea + File.separator + "ERStudioBusinessArchitect";
		File f = new File(workspaceLoc);
		if(!f.exists()) {
			f.mkdirs();
		}
		return workspaceLoc;
	}
	
	private String generateRepoToken(String repoUser) throws FileNotFoundException, IOException {

		String token = null;
		OutputStream io = null;
		try {
			token = String.valueOf(UUID.randomUUID());
			// The new token goes into the shared properties first, so the store below rewrites the
			// file with every user's tokens, not just this one.
			repoTokenProperties.setProperty(repoUser, token);
			io = new FileOutputStream(getRepoTokenFile());
			repoTokenProperties.store(io, null);
		} finally {
			if (io != null) {
				io.close();
			}
		}
			return token;
		}
	

}
