/*
 * Stand-in for the host modelling tool: the diagram editor.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

/**
 * Shows and edits the text of a diagram file.
 */
public class DiagramEditor extends EditorPart {

    public static final String ID = "com.lanronia.ui.infrastructure.diagramEditor";

    private IProxyDiagram diagram;

    /** Marks the editor dirty; asked through isReadOnly before the first edit. */
    public static class DiagramDirtyMarker {
    }

    public IProxyDiagram getProxyDiagram() {
        return diagram;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        setSite(site);
        setInput(input);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void createPartControl(Composite parent) {
    }

    @Override
    public void setFocus() {
    }
}
