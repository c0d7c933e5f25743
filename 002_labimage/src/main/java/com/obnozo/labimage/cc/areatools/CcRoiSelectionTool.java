/*
 * Extends the GEF selection tool so that clicks in the cc analysis editor keep the editor's own
 * ROI-shape selection in step with the viewer selection. mouseDown tells apart clicks on the image
 * diagram part and clicks on an area ROI part. For an area ROI, it hit-tests the shapes the editor
 * already has selected for that part. The MOD1 key and the one-shot multiSelectActive flag decide
 * whether the selection is cleared and whether the base tool runs. The static continueFlag can
 * stop processing after each base call. activate and deactivate put up and clear a status-line
 * hint.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class CcRoiSelectionTool extends SelectionTool {

	
	private final String iconKey = lookupStrings[3];
	

	/**
	 * Consumes one click: while set, the next mouseDown on an area ROI clears it and returns
	 * without calling the base tool.
	 */
	private boolean multiSelectActive = false;

	public CcRoiSelectionTool() {
		super();
	}

	@Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer) {
		if (viewer == null) {
			return;
		}
		
		AnalysisDiagramEditor ccEditor = CcHelper.getCurrentCcEditor();
		if (ccEditor == null) {
			return;
		}

		// p becomes diagram-relative for the shape hit test, while findObjectAt below still uses
		// the absolute mouse location.
		Point p = getLocation().getCopy();
		ccEditor.getDiagramEditPart().getFigure().translateToRelative(p);
		EditPart clickedPart = viewer.findObjectAt(getLocation());
		
		if(clickedPart instanceof ImageDiagramEditPart){   
			ccEditor.clearSelection();
			super.mouseDown(e, viewer);
			if(continueFlag == false) return;
		}
		
		if (clickedPart instanceof AreaRoiCcEditPart) {
			AreaRoiCcEditPart areaRoiCc = (AreaRoiCcEditPart) clickedPart;

			CcRoiShape clickedRoiShape = findRoiAtPoint(ccEditor, areaRoiCc, p);

			if (clickedRoiShape != null) {
				
				// With MOD1 held, a click on an already selected shape returns before the base
				// tool runs, so the current selection stays as it is.
				if (getCurrentInput().isModKeyDown(SWT.MOD1)) {
					return;
				}
				else{
					viewer.getSelectionManager().deselectAll();
					if(continueFlag == false) return;
					
				}
			}
			
			if (!getCurrentInput().isModKeyDown(SWT.MOD1)){
				ccEditor.clearSelection();
			}

			if(multiSelectActive){
				setMultiSelectActive(false);
				return;
			}
			super.mouseDown(e, viewer);
			if(continueFlag == false) return;

		}
		
		if (!getCurrentInput().isModKeyDown(SWT.MOD1)){
				ccEditor.clearSelection();
		}

		super.mouseDown(e, viewer);

	}

	/**
	 * Searches only when the editor's selected-objects map has an entry for this part, and returns
	 * the first shape whose polygon contains the point. For example, a point at (120, 80) with the
	 * north-west corner at (100, 50) is tested as (20, 30).
	 */
	private CcRoiShape findRoiAtPoint(AnalysisDiagramEditor editor, AreaRoiCcEditPart areaRoiCc, Point point){
		
		int[] northWestPoint = LIHelperModelImageJ.getNorthWestPointFromAreaRoi(CcHelper.getAreaRoiOfPart((NodeEditPart) areaRoiCc));
		if(editor.getSelectedObjects().containsKey(areaRoiCc)){
			ArrayList<CcRoiShape> roiList = editor.getSelectedObjects().get(areaRoiCc);
			for (CcRoiShape ccRoiShape : roiList) {
				// shape polygons are relative to the north-west corner of the area ROI
				int hotspotX = (int) (point.x - northWestPoint[0]);
				int hotspotY = (int) (point.y - northWestPoint[1]);
				java.awt.Polygon polygon = ccRoiShape.getPolygon();		
				if(polygon.contains(hotspotX, hotspotY)){
					return ccRoiShape;
				}
			}
		}
		return null;
	}
	
	@Override
	public AbstractTool.Input getCurrentInput() {
		return super.getCurrentInput();
	}	

	public boolean isMultiSelectActive() {
		return multiSelectActive;
	}

	public void setMultiSelectActive(boolean multiSelectActive) {
		this.multiSelectActive = multiSelectActive;
	}
	
	@Override
	public void activate() {
		super.activate();
		String mod = Messages.CtrlKey;
		String operatingSystem = Platform.getOS();
		// On a matching operating system, the modifier label replaces the default Ctrl text.
		if(operatingSystem.contains(lookupStrings[0])){
			mod = lookupStrings[1];
		}
		
		String statusText = lookupStrings[2];
		Object[] objects = new Object[]{mod,statusText};
		// NLS.bind puts the modifier label in place of {0} and statusText in place of {1}.
		String binded = NLS.bind(Messages.MySelectionTool_1, objects);
		ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
		
		LIToolStatuslineContributionItem.getInstance().setMessage(imageRegistry.get(iconKey), binded);
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		// Clears the icon and text set in activate, so the hint does not stay after switching
		// tools.
		LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
	}

	/**
	 * Static and shared by every instance and by CcCreateRoiRectangleExcludeTool; it defaults to
	 * false, which makes mouseDown stop after base-tool calls.
	 */
	public static boolean continueFlag;
	
	private static final String[] lookupStrings=new String[] {
		"".toString(),
		"".toString(),
		"".toString(),
		"".toString()
	};
	
}
