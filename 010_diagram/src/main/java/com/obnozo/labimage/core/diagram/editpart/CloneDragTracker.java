/*
 * Turns a drag of selected edit parts into either a duplicate command or the ordinary commands of
 * the operation set. When copying is active over a target, the whole selection without dependants
 * goes into one DuplicateRequest. Its offset is the move delta in logical units, and the target
 * part supplies the command. Otherwise each part in the operation set contributes a command for
 * the source request under the chosen request type.
 */
package com.obnozo.labimage.core.diagram.editpart;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

public class CloneDragTracker extends DragEditPartsTrackerEx {

	public CloneDragTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
	}

	protected void addSourceCommands(boolean shouldClone, CompoundCommand result) {
		boolean pmd=ImageDiagramEditPart.bypassContentAdd;
		Request sourceRequest = getTargetRequest();
		// Duplication needs both clone mode and a target, since the duplicate command is asked of
		// the target part.
		boolean duplicated = isCloneActive() && getTargetEditPart() != null;
		if (duplicated) {
			List editParts = ToolUtilities
					.getSelectionWithoutDependants(getCurrentViewer());
			DuplicateRequest req = new DuplicateRequest();
			req.setEditParts(editParts);
			req.setExtendedData(sourceRequest.getExtendedData());
			if (sourceRequest instanceof ChangeBoundsRequest) {
				Point mvDelta = ((ChangeBoundsRequest) sourceRequest)
						.getMoveDelta();
				// The map mode of the target's figure converts the drag delta from device to
				// logical units in place, so the copies land at the dragged offset at any zoom or
				// unit.
				MapModeUtil.getMapMode(
						((IGraphicalEditPart) getTargetEditPart()).getFigure())
						.DPtoLP(mvDelta);
				req.setOffset(mvDelta);
				
			} 
			result.add(getTargetEditPart().getCommand(req));
		}
		if (!duplicated || pmd) {
			// The request type is changed only while these commands are built: index 1 when
			// cloning, index 0 otherwise.
			sourceRequest.setType((shouldClone) ? requestTypes[1]
					: requestTypes[0]);
			Iterator i = getOperationSet().iterator();
			while (i.hasNext())
				result.add(((EditPart) i.next()).getCommand(sourceRequest));
		}
		// Whichever branch ran, the source request ends with the type at index 2.
		sourceRequest.setType(requestTypes[2]);
		if(LIEditorUtil.stateFlag)
		ImageDiagramEditPart.bypassContentAdd=!pmd;
	}
	
	/**
	 * Three request type names, read only by position in addSourceCommands.
	 */
	private static final String[]	requestTypes	= new String[] {
		decode(""), decode(""), decode("")};

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo five, then the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
