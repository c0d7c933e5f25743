/*
 * Builds a ROI from successive left clicks on the image. The first click starts collecting points
 * and locks the target part, and later clicks add more points. Once the count reaches the minimum
 * and the state transition succeeds, the points go through executePerformCreation and the created
 * objects become the selection.
 */
package com.obnozo.labimage.si.tool.roi;

import java.util.Collection;

import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class AbstractSiMultiPointTool extends AbstractSiPolygonTool {
	
	public AbstractSiMultiPointTool(IElementType elementType, int shapeReq, int minPoints) {
		super(elementType, shapeReq, minPoints);
	}
	
	@Override
	protected boolean handleDoubleClick(int button) {
		// Double clicks are consumed without any action, so only the point count can end a shape.
		return true;
	}
	
	@Override
	protected boolean handleButtonDown(int button) {
		// Any button other than the left one aborts the shape as invalid input.
		if (button != 1) {			
			setState(STATE_INVALID);
			handleInvalidInput();
			return true;
		}
		else if (getState() == STATE_INITIAL && stateTransition(STATE_INITIAL, 4)) {
			getPoints().addPoint(getLocation().getCopy());
			lockTargetEditPart(getTargetEditPart());
			return true;
		}
		else if (getState() == 4) {
			getPoints().addPoint(getLocation().getCopy());
			// With a minimum of 3, the third click is the first one that can end the shape.
			if(getPoints().size() >= getMinimumPointNumber() && stateTransition(6, 1073741824)) {
				getPoints().addPoint(getLocation().getCopy());
				eraseTargetFeedback();
				unlockTargetEditPart();
				performCreation(button);
				setState(1073741824);
				handleFinished();
			}
			return true;
		}
		return false;
	}
	
	protected void performCreation(int button) {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (!canCreateMoreRois() || editor == null) {
			return;
		}
		antiScroll = true;
		editor.clearSelection();
		Object res = executePerformCreation(getPoints(), getShapeType(), getElementType());
		if (res != null) {
			selectAddedObject(getCurrentViewer(), (Collection<?>)res);
		}
		resetPointList();
		antiScroll = false;
	}
	
}
