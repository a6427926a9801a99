/*
 * Stand-in for the host modelling tool: the diagram editor. It shows and edits the diagram's text;
 * the stand-in draws no diagrams.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramImpl;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.SaveDiagramActionDelegate;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.EditorPart;

/**
 * Shows and edits the content of a diagram. The first change is allowed only when the
 * application state handlers accept the editor's {@link DiagramDirtyMarker}; saving asks them
 * with a {@link SaveDiagramActionDelegate}, then saves the workspace.
 */
public class DiagramEditor extends EditorPart implements IDiagram {

    public static final String ID = "com.lanronia.ui.infrastructure.diagramEditor";

    private final DiagramDirtyMarker dirtyMarker = new DiagramDirtyMarker();
    private DiagramImpl diagram;
    private Text text;
    private boolean dirty;

    /**
     * Marks the editor dirty; the target asked before the first change.
     */
    public static class DiagramDirtyMarker {
    }

    /**
     * The input of a diagram editor: one diagram.
     */
    public static class Input implements IEditorInput {

        private final IProxyDiagram diagram;

        public Input(IProxyDiagram diagram) {
            this.diagram = diagram;
        }

        public boolean exists() {
            return false;
        }

        public ImageDescriptor getImageDescriptor() {
            return null;
        }

        public String getName() {
            return ((DiagramImpl) diagram).getName();
        }

        public IPersistableElement getPersistable() {
            return null;
        }

        public String getToolTipText() {
            return diagram.getLocation();
        }

        public <T> T getAdapter(Class<T> adapter) {
            return null;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Input && ((Input) other).diagram == diagram;
        }

        @Override
        public int hashCode() {
            return diagram.hashCode();
        }
    }

    public IProxyDiagram getProxyDiagram() {
        return diagram;
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        setSite(site);
        setInput(input);
        diagram = (DiagramImpl) ((Input) input).diagram;
        setPartName(input.getName());
    }

    @Override
    public void createPartControl(Composite parent) {
        text = new Text(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setText(diagram.getText());
        text.addVerifyListener(event -> {
            if (!dirty) {
                event.doit = !ProductHelper.isReadOnly(dirtyMarker);
                setDirty(event.doit);
            }
        });
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    /** Puts the text into the diagram and saves the workspace. */
    @Override
    public void doSave(IProgressMonitor monitor) {
        if (ProductHelper.isReadOnly(new SaveDiagramActionDelegate())) {
            if (monitor != null) {
                monitor.setCanceled(true);
            }
            return;
        }
        diagram.setText(text.getText());
        diagram.setDirty(true);
        ProductHelper.getWorkspace().save();
        setDirty(false);
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }
}
