/*
 * Polygon tool that draws a new area ROI directly on the image of an analysis diagram. The target
 * must be the image edit part, with the mouse inside the image rectangle. Clicked points collect
 * on that image edit part and are converted to image coordinates with its getZoom3 value when read
 * or when creation completes. The resulting list is sent to CommandHelper. Any ROI after the first
 * depends on the same licence feature check as the rectangle and ellipse tools.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowToolRoiCreationPolygon;

import datamodelCc.ProjectCc;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * The Class PolylineRoiCreationTool.
 */
public class PolylineRoiCreationTool extends LIAbstractWorkflowToolRoiCreationPolygon {

	private static final String  polylineTypeId;

	static {
		// Decodes the obfuscated string
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		// This is the same XOR pass keyed by index modulo 5; for example, index 3 uses 96.
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 69;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		polylineTypeId = new String(chars).intern();
	}
	
	
	public PolylineRoiCreationTool() {
		// It passes the same constants, 2 and 3, as the exclude polyline tool, but with this
		// tool's element type.
		super(ElementTypeRegistry.getInstance().getType(polylineTypeId), 2, 3);
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcCreateRoiPolyline_0;
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText3;
	}


	@Override
	protected boolean updateTargetUnderMouse() {
		boolean result = super.updateTargetUnderMouse();
		if(getTargetEditPart() != null){
			// A target that is not the image edit part, or a mouse outside the image rectangle, is
			// cleared and true is returned, so polygon points can only be placed on the image.
			if(!(getTargetEditPart() instanceof ImageDiagramEditPart) || !getImageRectangle().contains(getLocation())){
				setTargetEditPart(null);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected boolean moreRoisAllowed() {
		if (!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor))
			return false;
		
		ProjectCc projectCc = (ProjectCc) ((AnalysisDiagramEditor) LIEditorUtil.getLastEditor()).getProject();
		
		// The first area ROI is always allowed; later ones need the licence feature check.
		if (projectCc.getAreaRoiCCs().isEmpty()) {
			return true;
		}
		
		return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 10);
		
	}

	@Override
	protected Object executePerformCreation(PointList pointList,int multiplicity, IElementType elementType) {
		//If roi is created in an image roi adapt complete pointlist (Consider translation and zoom)
		if(getTargetEditPart() instanceof ImageDiagramEditPart){
			ImageDiagramEditPart editPart = (ImageDiagramEditPart) getTargetEditPart();
			PointList newPointList = editPart.getPoints();
			//Add last creation point
			Point lastPoint = pointList.getLastPoint().getCopy();
			// The final click is copied from the tool's list and translated by the image edit
			// part, so it matches the points already stored there before it is appended.
			editPart.translatePoint(lastPoint);
			newPointList.addPoint(lastPoint);
			// The combined list is copied before conversion, and the buffer is then reset so the
			// next polygon starts empty.
			pointList = transformPointListToOriginal(newPointList.getCopy(), editPart.getZoom3());
			editPart.resetPoints();
		}
		// If the target is not the image edit part, the tool's own list is sent unchanged.
		return CommandHelper.getInstance().executePointListCommand(pointList, elementType);
	}
	
	@Override
	protected PointList getAdaptedPointList() {
		if(getTargetEditPart() instanceof ImageDiagramEditPart){
			// This returns the stored points in image coordinates, without the pending last click,
			// or null when there is no image target.
			return transformPointListToOriginal(((ImageDiagramEditPart)getTargetEditPart()).getPoints().getCopy(), ((ImageDiagramEditPart)getTargetEditPart()).getZoom3());
		}
		return null;
	}

	@Override
	protected boolean isCurrentPointValid(Point point, EditPart sourceEditPart,PointList pointList) {
		return LIHelperGmf.checkPointPositionConstraints(point, sourceEditPart, pointList);
	}

	@Override
	protected void resetTransformedPointList() {
		AnalysisDiagramEditor currentCcEditor = CcHelper.getCurrentCcEditor();
		// Only the image edit part's buffer is cleared, because this tool targets nothing else.
		// With no current editor, nothing happens.
		if (currentCcEditor != null)
			((ImageDiagramEditPart)currentCcEditor.getDiagramEditPart()).resetPoints();
	}

}
