package com.lanronia.repository.eastudio.statusline;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * This class is a singleton that manages the status lines for the EA Studio tool.
 * To use the instance, call StatusLineManager.INSTANCE.methodToCall  
 *
 */
public class StatusLineManager {
	
	public static final StatusLineManager INSTANCE = new StatusLineManager();
	
	private static final String USERNAME = "RepoUserNameItem";
	private static final String SERVERNAME = "RepoServerNameItem";
	private static final UserNameContributionItem userNameItem = new UserNameContributionItem(USERNAME);
	private static final ServerNameContributionItem serverNameItem = new ServerNameContributionItem(SERVERNAME);
	
	/*
	 * Redraws the status bar with the currently logged-in user and/or updated server name
	 */
	public void updateUserName(){
		// The cast gives access to getStatusLineManager, which the public window interface lacks.
		// The window is null when no workbench window is active, and then nothing changes.
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
        if(window != null){
        	// The item is added only when its id is absent, so repeated calls never add the shared
        	// static item twice. The forced update refills it with the current value.
        	IContributionItem item = window.getStatusLineManager().find(USERNAME);
        	if(item == null) window.getStatusLineManager().add(userNameItem);  
        	window.getStatusLineManager().update(true); 
        }
	}
	
	public void updateServerName(){
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
        if(window != null){
        	IContributionItem item = window.getStatusLineManager().find(SERVERNAME);
        	if(item == null) window.getStatusLineManager().add(serverNameItem);  
        	window.getStatusLineManager().update(true); 
        }
	}

}
