/*
 * Adds a read-only error box and a Close button to the JFace progress dialog for one RepoJob. When
 * the run finishes, the dialog closes itself if every entry in the job's error list counts as
 * success. Otherwise it turns off cancelling, enables Close and lists the failures. Every close
 * path goes through close, which reports to RepoJobManager before the dialog is disposed.
 */
package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.core.errorhandling.IRepoError;
import com.lanronia.repository.core.errorhandling.RepoErrors;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.job.RepoJob;
import com.lanronia.repository.ui.job.RepoJobManager;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RepoProgressMonitorDialog extends ProgressMonitorDialog {
	private Button closeButton;
	private RepoJob repoJob;
	private Text errorText;
	private Label errorLabel;
	
	public RepoProgressMonitorDialog(Shell parent, RepoJob repoJob) {
		super(parent);
		this.repoJob = repoJob;
	}
	
	/**
	 * The label and box each span two columns of the layout set up by the superclass. The box
	 * stays disabled until errors are written into it.
	 */
	protected Control createDialogArea ( Composite parent ) {
        parent = (Composite)super.createDialogArea(parent);
        
        errorLabel = new Label(parent, SWT.NONE);
		errorLabel.setText("&Errors: ");
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		errorLabel.setLayoutData(gridData);
		
		errorText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 125;
		errorText.setLayoutData(gridData);
		errorText.setEnabled(false);
		
        return parent;
    }
	
	/**
	 * After the nesting depth is decremented, the dialog either waits for the user to press Close
	 * when there are failures, or closes at once.
	 */
	protected void finishedRun () {
		getShell().setCursor(null);
	    decrementNestingDepth();
		if (hasErrors()) {
			setCancelable(false);
			closeButton.setEnabled(true);
			outputRepoErrors();
		} else {
			close();
		}
	}

	/**
	 * A single non-success entry is enough to return true; an empty list returns false, so the
	 * dialog closes.
	 */
	protected boolean hasErrors() {
		for (IRepoError repoError : repoJob.getRepoErrorList()) {
			if (!RepoErrors.isSuccess(repoError)) {
				return true;
			}
		}
		
		return false;
	}
	
	protected void outputRepoErrors() {

		List<IRepoError> errorList = repoJob.getRepoErrorList();
		
		// Sorting and then reversing puts the entries in descending order of their natural
		// ordering.
		Collections.sort(errorList);
		Collections.reverse(errorList);
		
		StringBuilder stringBuilder = new StringBuilder(); 
		
		for (IRepoError repoError : repoJob.getRepoErrorList()) {
			if (RepoErrors.isSuccess(repoError)) {
				continue;
			}
			// Each failure becomes its description, plus the original exception's message on a new
			// line when there is one, followed by a blank line.
			String errorMsg = "Error(s): " + repoError.getErrorDescription();
			if (repoError.getOriginalException() != null) {
				errorMsg += "\nOriginal Error: " + repoError.getOriginalException().getMessage();
			}
			
			stringBuilder.append(errorMsg);
			stringBuilder.append("\r\n\r\n");

			// Runs once for every failure, each time with the same text and the value 100.
			IRepoService.INSTANCE.getOperationStatusUpdater().updateStatus("An error has occurred.  See below.", 100);
		}
		
		errorText.setEnabled(true);
		errorText.setText(stringBuilder.toString());
	}
	
	/**
	 * Created as the default button, but disabled until finishedRun finds errors.
	 */
	protected void createCloseButton ( Composite parent ) {
		closeButton = createButton(parent,IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL,
				true);
		closeButton.setEnabled(false);
	}
	
	protected void createButtonsForButtonBar ( Composite parent ) {
		super.createButtonsForButtonBar(parent);
		createCloseButton(parent);
	}

	protected Button getCloseButton () {
		return closeButton;
	}

	protected void closePressed () {
		super.okPressed();
	}

	/**
	 * Notifies RepoJobManager before the superclass closes, both on automatic close and through
	 * the Close button.
	 */
	public boolean close() {
		RepoJobManager.INSTANCE.onComplete(this);
		return super.close();
	}
	
	/**
	 * The superclass handles every button first; CLOSE_ID then also goes to closePressed, whose
	 * okPressed call ends in close.
	 */
	protected void buttonPressed ( int buttonId ) {
		super.buttonPressed(buttonId);
		if (IDialogConstants.CLOSE_ID == buttonId) {
			closePressed();
		}
	}
}
