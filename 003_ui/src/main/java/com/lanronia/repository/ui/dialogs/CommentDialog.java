/*
 * Dialog with one multi-line comment box. Its title, shell caption and message come from setters
 * that must be called before open, because createDialogArea reads them while building the
 * controls. createCommentArea is the hook that subclasses extend to add controls beneath the
 * comment in the same single-column grid, as AutoPublishCommentDialog does with its checkbox.
 * okPressed copies the text out before closing, so getComment still works after the widget is
 * gone; it stays null after Cancel.
 */
package com.lanronia.repository.ui.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that asks the user for a comment.
 * 
 */
public class CommentDialog extends TitleAreaDialog
{
    protected String caption;

    /** comment */
    protected String comment;

    protected String message;

    protected String title;
    
    private Label commentLabel;
    private Text commentText;


    /**
     * @param parentShell
     */
    public CommentDialog(Shell parentShell)
    {
        super(parentShell);
    }

    public void setDialogTitle(String title)
    {
        this.title = title;
    }
    public void setDialogCaption(String caption)
    {
        this.caption = caption;
    }
    
    public void setDialogMessage(String message)
    {
        this.message = message;
    }
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse
     * .swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);

        // grid
        Composite controlParent = new Composite(container, SWT.NULL);
        // One column, so controls added here or by an overriding createCommentArea stack
        // vertically in creation order.
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginTop = 10;
        gridLayout.marginLeft = 10;
        gridLayout.marginRight = 10;
        controlParent.setLayout(gridLayout);
        controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createCommentArea(controlParent);
        
        // Setters called after the dialog is open change only the fields, not what is already
        // shown.
        setMessage(message);
        getShell().setText(caption);
        setTitle(title);

        return container;
    }
    
    protected void createCommentArea(Composite controlParent)
    {
        // comment
        this.commentLabel = new Label(controlParent, SWT.NULL);
        this.commentLabel.setText("&Comment: ");
        this.commentText = new Text(controlParent, SWT.BORDER|SWT.V_SCROLL|SWT.WRAP|SWT.MULTI);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // A 100-pixel height hint shows several lines of wrapped text; longer comments scroll with
        // the vertical bar.
        gridData.heightHint = 100;
        this.commentText.setLayoutData(gridData);
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        this.comment = this.commentText.getText();

        super.okPressed();
    }

    /**
     * @return the comment
     */
    public String getComment()
    {
        return this.comment;
    }

}
