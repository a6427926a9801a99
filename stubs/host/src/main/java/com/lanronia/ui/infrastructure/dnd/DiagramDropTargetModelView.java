/*
 * Stand-in for the host modelling tool: the drop target of a diagram editor.
 */
package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Drop target of a diagram editor; the stand-in has no drag and drop.
 */
public class DiagramDropTargetModelView {

    private final DiagramEditor editor;

    public DiagramDropTargetModelView(DiagramEditor editor) {
        this.editor = editor;
    }

    public DiagramEditor getDiagramEditor() {
        return editor;
    }
}
