package com.lanronia.repository.eastudio.statusline;

import com.lanronia.repository.core.service.IRepoService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * This class adds an entry to the EA Studio status line to display the currently
 * logged in user.
 *
 */
public class UserNameContributionItem extends StatusLineContributionItem {

	public UserNameContributionItem(String id) {
		super(id);
		setVisible(true);
	}
	
	@Override
	public void fill(Composite parent) {
		Text text = new Text(parent, SWT.READ_ONLY | SWT.BORDER);
		String userName = IRepoService.INSTANCE.getCurrentUser();
		
		// A null or empty user name shows None; the name is read once per fill.
		if (userName != null && userName.length() > 0) {
			text.setText("Logged In As: " + userName);
		}
		else{
			text.setText("Logged In As: None");
		}
		
		// An empty tab list keeps keyboard focus from tabbing into the status line.
		parent.setTabList(new Control[0]);
	}

}
