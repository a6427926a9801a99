/*
 * Stand-in for the host modelling tool: the palette root of a diagram editor.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

/**
 * Palette root of a diagram editor; the stand-in has no palette.
 */
public class UMFPaletteRoot {

    private final DiagramEditor editor;

    public UMFPaletteRoot(DiagramEditor editor) {
        this.editor = editor;
    }

    public DiagramEditor getDiagramEditor() {
        return editor;
    }
}
