// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): a diagram editor; the stand-in shows no palette.
package org.eclipse.gmf.runtime.diagram.ui.parts;

public abstract class DiagramEditorWithFlyOutPalette extends DiagramEditor {

	public DiagramEditorWithFlyOutPalette() {
	}
}
