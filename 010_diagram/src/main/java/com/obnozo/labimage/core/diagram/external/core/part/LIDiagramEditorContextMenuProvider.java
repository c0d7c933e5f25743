/*
 * Same-named subclass of the context menu provider in the core package; it adds nothing and passes
 * the part and viewer straight through.
 */
package com.obnozo.labimage.core.diagram.external.core.part;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.ui.IWorkbenchPart;

public class LIDiagramEditorContextMenuProvider extends com.obnozo.labimage.core.diagram.external.core.LIDiagramEditorContextMenuProvider {

	public LIDiagramEditorContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer) {
		super(part, viewer);
	}
}
