package com.lanronia.repository.eastudio.statusline;

import com.lanronia.repository.core.service.IRepoService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * This class adds an entry to the EA Studio status line to display the current
 * server name.  If the user is not logged in, it displays "None".
 *
 */
public class ServerNameContributionItem extends StatusLineContributionItem {

	public ServerNameContributionItem(String id) {
		super(id);
		setVisible(true);
	}
	
	@Override
	public void fill(Composite parent) {
		// A new read-only field is built on every fill, so the text shows the user and server as
		// of the last status line update.
		Text text = new Text(parent, SWT.READ_ONLY | SWT.BORDER);
		// Retrieve server name
		String serverName = IRepoService.INSTANCE.getServerName();
		// Retrieve current logged in user, change status bar only if 
		// user has logged in
		String userName = IRepoService.INSTANCE.getCurrentUser();
		// None is shown unless both the user and the server name are non-empty.
		if ( userName != null && userName.length() > 0 && serverName != null && serverName.length() > 0) {
			text.setText("Repository Server: " + serverName);
		} 
		else{
			text.setText("Repository Server: None");
		}
		parent.setTabList(new Control[0]);
	}

}
