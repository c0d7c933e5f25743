/*
 * Supplies the context menu for a diagram editor viewer, while construction, menu building and
 * disposal all pass straight through to LabImageContextMenuProvider, so every behavior is
 * inherited unchanged.
 */
package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.document.LabImageContextMenuProvider;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

public class LIDiagramEditorContextMenuProvider extends LabImageContextMenuProvider
{

	public LIDiagramEditorContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer)
	{
		super(part, viewer);
	}

	@Override
	public void buildContextMenu(IMenuManager menu)
	{
		super.buildContextMenu(menu);
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}
}
