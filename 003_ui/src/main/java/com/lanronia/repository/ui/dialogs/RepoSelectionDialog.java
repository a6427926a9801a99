/*
 * Shows a tree of repository objects so the user can pick one. Callers call the provider, sorter
 * and text setters before the dialog opens, because createDialogArea and createSelectionTree read
 * them only once. On OK, the tree's selection is recorded only when exactly one node is chosen,
 * and getSelection returns it afterwards; otherwise it stays null.
 */
package com.lanronia.repository.ui.dialogs;

import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class RepoSelectionDialog extends TitleAreaDialog {
	private String defaultMessage;
	private String defaultCaption;
	private String defaultTitle;
	private String treeTitle;
	private List<IRepoObject> repoObjects;
	private TreeViewer selectionTree;
	private Label nameLabel;
	private ITreeContentProvider treeContentProvider;
	private ILabelProvider treeLabelProvider;
	private ViewerSorter viewerSorter;
	/**
	 * Set only by setSelection during OK; Cancel leaves it null.
	 */
	private IRepoObject selection = null;
	
	public RepoSelectionDialog(Shell parentShell, List<IRepoObject> repoObjects) {
		super(parentShell);
		this.repoObjects = repoObjects;
	}
	
	public void setContentProvider(ITreeContentProvider treeContentProvider) {
		this.treeContentProvider = treeContentProvider;
	}
	
	public void setLabelProvider(ILabelProvider treeLabelProvider) {
		this.treeLabelProvider = treeLabelProvider;
	}
	
	public void setViewerSorter(ViewerSorter viewerSorter) {
		this.viewerSorter = viewerSorter;
	}
	
	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}
	
	public void setDefaultCaption(String defaultCaption) {
		this.defaultCaption = defaultCaption;
	}
	
	public void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}
	
	public void setTreeTitle(String treeTitle) {
		this.treeTitle = treeTitle;
	}
	
	/**
	 * Stacks the tree title label, the tree and a padding label in a single column, then applies
	 * the caption, title and message.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Composite controlParent = new Composite(container, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		gridLayout.marginRight = 10;
		controlParent.setLayout(gridLayout);
		controlParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		nameLabel = new Label(controlParent, SWT.NONE);
		nameLabel.setText(treeTitle);
		
		createSelectionTree(controlParent);
		
		// An empty label that fills the width, leaving a row of space below the tree.
		Label padding = new Label(controlParent, SWT.NONE);
		GridData paddingGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		padding.setLayoutData(paddingGridData);
		
		setDialogTitles();
		
		return container;
	}
	
	/**
	 * Called after the controls are built, since it needs the shell created by the dialog.
	 */
	protected void setDialogTitles() {
		setMessage(defaultMessage);
		getShell().setText(defaultCaption);
		setTitle(defaultTitle);
	}
	
	protected void createSelectionTree(Composite parent) {
		selectionTree = new TreeViewer(parent, SWT.BORDER);
		GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeDataGrid.widthHint = 225;
		treeDataGrid.heightHint = 300;
		// The width and height hints give the tree a starting size of 225 by 300 pixels, which it
		// can grow from when the dialog is resized.
		selectionTree.getControl().setLayoutData(treeDataGrid);
		selectionTree.setContentProvider(treeContentProvider);
		selectionTree.setLabelProvider(treeLabelProvider);
		selectionTree.setSorter(viewerSorter);
		// Hands the whole list to the viewer; the content provider decides which objects are roots
		// and which are children.
		selectionTree.setInput(repoObjects);
		// Expands every node so all objects are visible without the user opening branches.
		selectionTree.expandAll();
	}
	
	protected TreeViewer getSelectionTree() {
		return selectionTree;
	}
	
	/**
	 * With zero or two or more nodes selected, the field is not changed, so it keeps its earlier
	 * value, which is null on the first OK.
	 */
	protected void setSelection() {
		ISelection selections = getSelectionTree().getSelection();
		if (selections instanceof ITreeSelection) {
			ITreeSelection treeSelections = (ITreeSelection) selections;
			List selList = treeSelections.toList();
			if (selList.size() == 1) {
				selection = (IRepoObject) selList.get(0);
			}
		}
	}
	
	public IRepoObject getSelection() {
		return selection;
	}
	
	/**
	 * The selection is read before super.okPressed, because closing the dialog disposes the tree.
	 */
	protected void okPressed() {
		setSelection();
		super.okPressed();
	}
}
