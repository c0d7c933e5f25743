/*
 * Removes objects by dragging a rectangle over the image. A press locks the last image editor's
 * diagram part as target and hands the drag to that part's drag tracker. The release turns the
 * start location and drag delta into a rectangle in diagram-relative coordinates. Each child node
 * of each ROI part whose polygon intersects that rectangle is queued, and the removals run as one
 * compound command, so a single undo restores them.
 */
package com.obnozo.labimage.si.tool.roi;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;

import ij.gui.Roi;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.swt.graphics.Cursor;

public class RemoveSelectedObjectsTool extends LIAbstractWorkflowSelectionTool {
	
	static private final String key = decode(""); //$NON-NLS-1$
	
	public RemoveSelectedObjectsTool() {
		setDefaultCursor(Cursors.CROSS);
		setDisabledCursor(Cursors.NO);
	}
	
	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 79; break;
			case 1: mask = 44; break;
			case 2: mask = 68; break;
			case 3: mask = 52; break;
			default: mask = 15; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolSiRemoveSelectedObjects_0;
	}
	
	@Override
	public String getKey() {
		return key;
	}
	
	@Override
	protected Cursor calculateCursor() {
		// The cross cursor is returned whatever lies under the pointer.
		return Cursors.CROSS;
	}
	
	// GEF 3.2 keeps TargetingTool.resetHover() package private: the same steps from here
	private void resetHover() {
		if (isHoverActive())
			handleHoverStop();
		setHoverActive(false);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected boolean handleButtonDown(int button) {
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		// The last editor decides here, not the active one, and any other editor type leaves the
		// press unhandled.
		if (!(lastEditor instanceof ImageDiagramEditor)) {
			return false;
		}
		AreaDiagramEditPart diagramPart = (AreaDiagramEditPart)((DiagramEditor)lastEditor).getDiagramEditPart();
		// If the tool is not in its initial state, the press is consumed after only resetting the
		// hover.
		if (!stateTransition(STATE_INITIAL, STATE_DRAG)) {
			resetHover();
			return true;
		}
		resetHover();
		// Any earlier drag tracker is deactivated before a new one replaces it.
		if (getDragTracker() != null)
			getDragTracker().deactivate();
		this.updateTargetRequest();
		((SelectionRequest) getTargetRequest()).setLastButtonPressed(button);
		updateTargetUnderMouse();
		if (diagramPart != null) {
			setDragTracker(diagramPart.getDragTracker(getTargetRequest()));
			// Locking keeps this part as the target for the whole drag, since
			// updateTargetUnderMouse changes nothing while the target is locked.
			lockTargetEditPart(diagramPart);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean updateTargetUnderMouse() {
		if (!isTargetLocked()) {
			ILIEditor lastEditor = LIEditorUtil.getLastEditor();
			if (!(lastEditor instanceof ImageDiagramEditor)) {
				return false;
			}
			setTargetEditPart((AreaDiagramEditPart)((DiagramEditor)lastEditor).getDiagramEditPart());
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean handleButtonUp(int button){
		super.handleButtonUp(button);
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (editor == null) {
			return false;
		}
		Point area = getStartLocation().getCopy(); // start point in image coordinates
		Dimension offset = getDragMoveDelta().getCopy(); // end point - start point in image coordinates
		// translateToRelative changes its argument, which is why both values were copied above.
		editor.getDiagramEditPart().getFigure().translateToRelative(area);
		editor.getDiagramEditPart().getFigure().translateToRelative(offset);
		ArrayList<DiagramChildNode> removalList = new ArrayList<DiagramChildNode>();
		// Dragging up or left gives negative deltas. For example, a start x of 50 with width -20
		// becomes x 30 with width 20, so the rectangle covers 30 to 50.
		if (offset.width < 0) {
			offset.width = Math.abs(offset.width);
			area.x = area.x - offset.width;
		}
		if (offset.height < 0) {
			offset.height = Math.abs(offset.height);
			area.y = area.y - offset.height;
		}
		Roi drawnRoi = new Roi(area.x, area.y, offset.width, offset.height);
		CompoundCommand cmd = new CompoundCommand(Messages.WorkflowToolSiRemoveSelectedObjects_0); // for undo/redo
		for (Object roiObject : editor.getDiagramEditPart().getChildren()) {
			if (roiObject instanceof AreaRoiEditPart) {
				for (Object itemNodeObject : ((AreaRoiEditPart)roiObject).getFigure().getChildren()) {
					if (itemNodeObject instanceof DiagramChildNode) {
						DiagramChildNode child = (DiagramChildNode)itemNodeObject;
						// The node's points are passed as a flat int array of x and y values to
						// build its polygon ROI.
						Roi childRoi = LIHelperImageJ.createPolygonRoiFromCoordinates(child.getPoints().toIntArray());
						if(LIHelperImageJ.hasIntersection(drawnRoi, childRoi))
						{				
							// the drawnRoi has an intersection with the item
							// so the item has to be removed from its parent roi
							removalList.add(child);
						}
					}
				}
				// One removal command for each ROI part joins the compound command.
				cmd.add(new ICommandProxy(HelperCommands.getInstance().createRemoveObjectsCommand((AreaRoiEditPart)roiObject, removalList)));
			}
		}

		// finally execute all commands for undo/redo
		editor.getDiagramEditDomain().getDiagramCommandStack().execute(cmd);
		// Ends the tool's cycle, and returning true marks the release as handled.
		handleFinished();
		return true;
	}

}
