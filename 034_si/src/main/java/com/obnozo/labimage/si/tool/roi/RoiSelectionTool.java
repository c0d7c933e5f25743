package com.obnozo.labimage.si.tool.roi;

import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

/**
 * The default tool of the SI editor: selects areas and measure objects, and
 * the objects found in an area when one is clicked (with Ctrl to add or
 * remove it from the selection).
 */
public class RoiSelectionTool extends SelectionTool {

	private boolean nodeDeselected = false;

	@Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer) {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (viewer == null || editor == null) {
			super.mouseDown(e, viewer);
			return;
		}
		Point p = getLocation().getCopy();
		editor.getDiagramEditPart().getFigure().translateToRelative(p);
		DiagramChildNode node = HelperSi.findPolygonAt(p.x, p.y);
		if (node == null) {
			if (!getCurrentInput().isModKeyDown(SWT.MOD1)) {
				editor.clearSelection();
			}
		} else {
			editor.selectRoi(node);
			// a node taken out of the selection leaves the area's selection as it is
			if (nodeDeselected) {
				nodeDeselected = false;
				return;
			}
		}
		super.mouseDown(e, viewer);
	}

	@Override
	public AbstractTool.Input getCurrentInput() {
		return super.getCurrentInput();
	}

	public void setNodeDeselected(boolean nodeDeselected) {
		this.nodeDeselected = nodeDeselected;
	}
}
