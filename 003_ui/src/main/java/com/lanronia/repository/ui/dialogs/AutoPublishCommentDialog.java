package com.lanronia.repository.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Comment dialog with an extra "Auto Publish" checkbox. All setters must be called before the
 * dialog opens, because createCommentArea reads the flags only once.
 */
public class AutoPublishCommentDialog extends CommentDialog
{
    /** auto publish button */
    private Button autoPublish;

    /** whether Auto publish is on */
    protected boolean isAutoPublish;

    /** whether the auto publish checkbox is shown */
    private boolean isAutoPublishOverride;

    /** whether the comment action is Check-In (instead of Check-Out) */
    protected boolean isCheckInAction;
    
    public AutoPublishCommentDialog(Shell parentShell)
    {
        super(parentShell);
    }

    @Override
    protected void createCommentArea(Composite controlParent)
    {
        super.createCommentArea(controlParent);

        autoPublish = new Button(controlParent, SWT.CHECK);
        autoPublish.setText("Auto Publish");
        
        // disabled only when neither the override nor auto publish is on
        autoPublish.setEnabled(isAutoPublishOverride || isAutoPublish);
        
        autoPublish.setSelection(isAutoPublish);
        // On check-in the box shows only with the override; on check-out it shows only when auto
        // publish is already on.
        if (isCheckInAction)
        {
            autoPublish.setVisible(isAutoPublishOverride);
        }
        else  // check out action
        {
            autoPublish.setVisible(isAutoPublish);
        }
    }
    
    /**
     * Holds the value from setAutoPublishStatus until OK is pressed, and keeps it after Cancel.
     */
    public boolean isAutoPublishChecked()
    {
        return isAutoPublish;
    }

    @Override
    protected void okPressed()
    {
        // A hidden box still holds its initial selection, so OK then returns the value that was
        // passed in.
        isAutoPublish = autoPublish.getSelection();
        super.okPressed();
    }

    public void setAutoPublishStatus(boolean isAutoPublish)
    {
        this.isAutoPublish = isAutoPublish;
    }
    
    public void setIsAutoPublishOverride(boolean isAutoPublishOverride)
    {
        this.isAutoPublishOverride = isAutoPublishOverride;
    }

    public void setIsCheckInAction(boolean isCheckInAction)
    {
        this.isCheckInAction = isCheckInAction;
    }

}
