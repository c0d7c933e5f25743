/*
 * Polygon tool for exclusion regions drawn inside an area ROI. The points clicked so far are held
 * by the target AreaRoiCcEditPart. getAdaptedPointList and executePerformCreation convert those
 * points to image coordinates using the parent image edit part's getZoom3 value. On creation, the
 * final click is appended before the list goes to CommandHelper. resetTransformedPointList clears
 * the point buffers of the image edit part and of every area-ROI child, so those buffers are state
 * shared between the tool and the edit parts.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowToolRoiCreationPolygon;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * The Class ExcludePolylineRoiTool.
 */
public class ExcludePolylineRoiTool extends LIAbstractWorkflowToolRoiCreationPolygon {

	private static final String  excludePolylineTypeId;

	static {
		// Decodes the obfuscated string
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		// This is the same XOR pass keyed by index modulo 5, with this class's five keys.
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		excludePolylineTypeId = new String(chars).intern();
	}
	
	
	public ExcludePolylineRoiTool() {
		// It passes the same two constants, 2 and 3, as the polyline creation tool.
		super(ElementTypeRegistry.getInstance().getType(excludePolylineTypeId), 2, 3);
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcCreateRoiPolylineExclude_0;
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText6;
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		boolean result = super.updateTargetUnderMouse();
		if(getTargetEditPart() != null){
			// Only an area ROI can host an exclusion polygon. Any other target is cleared, the
			// state is set to 8 and true is returned; unlike the exclude ellipse tool, there is no
			// continueFlag exception.
			if(!(getTargetEditPart() instanceof AreaRoiCcEditPart)){
				setTargetEditPart(null);
				setState(8);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected boolean moreRoisAllowed() {
		if (!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor))
			return false;
		
		return true;
	}

	@Override
	protected Object executePerformCreation(PointList pointList, int multiplicity, IElementType elementType) {
		//If roi is created in an area roi adapt complete pointlist (Consider translation and zoom)
		if(getTargetEditPart() instanceof AreaRoiCcEditPart){
			AreaRoiCcEditPart editPart = (AreaRoiCcEditPart) getTargetEditPart();
			PointList newPointList = editPart.getPoints();
			//Add last creation point
			Point lastPoint = pointList.getLastPoint().getCopy();
			// The final click comes from the tool's own list, not from the edit part's buffer. It
			// is copied and passed through the edit part's translatePoint so it matches the stored
			// points before being appended.
			editPart.translatePoint(lastPoint);
			newPointList.addPoint(lastPoint);
			// The zoom comes from the parent, which must be an ImageDiagramEditPart for this cast
			// to succeed. The transform works on a copy of the combined list.
			pointList = transformPointListToOriginal(newPointList.getCopy(), ((ImageDiagramEditPart)editPart.getParent()).getZoom3());
			// Both the area ROI's buffer and its image parent's buffer are emptied so the next
			// polygon starts without leftover points.
			editPart.resetPoints();
			if(((AreaRoiCcEditPart)editPart).getParent() instanceof ImageDiagramEditPart){
				((ImageDiagramEditPart)((AreaRoiCcEditPart)editPart).getParent()).resetPoints();
			}
		}
		// If the target is not an area ROI, the tool's own point list is sent as it is.
		return CommandHelper.getInstance().executePointListCommand(pointList, elementType);
	}
	
	@Override
	protected PointList getAdaptedPointList() {
		if(getTargetEditPart() instanceof AreaRoiCcEditPart){
			
			// This returns the stored points in image coordinates, without the pending last click.
			// A null result means there is no area-ROI target.
			return transformPointListToOriginal(((AreaRoiCcEditPart)getTargetEditPart()).getPoints().getCopy(), ((ImageDiagramEditPart)getTargetEditPart().getParent()).getZoom3());
		}
		return null;
	}

	@Override
	protected boolean isCurrentPointValid(Point point, EditPart sourceEditPart,PointList pointList) {
		return LIHelperGmf.checkPointPositionConstraints(point, sourceEditPart, pointList);
	}

	//Resets all edit parts involved (image and exclude)
	@Override
	protected void resetTransformedPointList() {
		// The flag is read once, before any edit part is reset.
		boolean continueFlag = CcRoiSelectionTool.continueFlag;
		AnalysisDiagramEditor currentCcEditor = CcHelper.getCurrentCcEditor();
		if (currentCcEditor != null) {
			((ImageDiagramEditPart)currentCcEditor.getDiagramEditPart()).resetPoints();
			List involvedAreaRoiCcEditParts = currentCcEditor.getDiagramEditPart().getChildren();
			Iterator it = involvedAreaRoiCcEditParts.iterator();
			// isFirst only skips the hasNext test for the first child, which it has already
			// confirmed exists. So every child is visited exactly once whatever continueFlag
			// holds, and with no children the loop ends at once.
			boolean isFirst = continueFlag && it.hasNext();
			while (true) {
				if (!isFirst) {
					if (!it.hasNext())
						break;
                }
                else isFirst = false;
				Object temp = it.next();
				// Children that are not area ROIs are skipped.
				if (temp instanceof AreaRoiCcEditPart) {
					((AreaRoiCcEditPart)temp).resetPoints();
				}
			}
		}
	}

}
