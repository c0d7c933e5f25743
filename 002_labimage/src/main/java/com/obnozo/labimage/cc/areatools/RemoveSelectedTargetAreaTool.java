/*
 * Removes target-area shapes by marquee: the user drags a rectangle over the image diagram, and on
 * release every shape that intersects it is collected per area edit part. Button-down locks the
 * diagram edit part as target and hands the drag to its drag tracker. Button-up turns the drag
 * into a rectangle with positive size and maps each area part to its intersecting shapes. It then
 * runs one compound command that restores figures from that map and, when CcHelper returns any
 * target classes, also removes them.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;

import ij.gui.Roi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.swt.graphics.Cursor;

public class RemoveSelectedTargetAreaTool extends LIAbstractWorkflowSelectionTool  {

	public RemoveSelectedTargetAreaTool() {
		super();
		
		this.setDefaultCursor(Cursors.CROSS);
		this.setDisabledCursor(Cursors.NO);
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcRemoveSelectedTargetArea_0;
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText9;
	}

	@Override
	protected Cursor calculateCursor() {
		return Cursors.CROSS;
	}

	// GEF 3.2 keeps TargetingTool.resetHover() package private: the same steps from here
	private void resetHover() {
		if (isHoverActive())
			handleHoverStop();
		setHoverActive(false);
	}

	/**
	 * A marquee starts only from the initial state; a press in any other state just stops hover
	 * and is consumed. Any earlier drag tracker is deactivated before the diagram part's tracker
	 * replaces it.
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		ILIEditor ccEditor = LIEditorUtil.getLastEditor(); 
		if(!(ccEditor instanceof AnalysisDiagramEditor)) return false;
		// Nothing happens unless the last editor is an analysis diagram editor.
		ImageDiagramEditPart diagramEditPart = (ImageDiagramEditPart)((DiagramEditor)ccEditor).getDiagramEditPart();

		if (!stateTransition(STATE_INITIAL, STATE_DRAG)) {
			resetHover();
			return true; 
		}
		resetHover();
		if (getDragTracker()!=null) {
			getDragTracker().deactivate();
		}
		
		updateTargetRequest();
		((SelectionRequest)getTargetRequest()).setLastButtonPressed(button);
		
		updateTargetUnderMouse();
		if (diagramEditPart!= null) {
			setDragTracker(diagramEditPart.getDragTracker(getTargetRequest()));
			// Locking keeps the diagram part as target for the whole drag, since
			// updateTargetUnderMouse changes nothing while locked.
			lockTargetEditPart(diagramEditPart);
		}
		else
			return false;
		
		return true;
	}

	/**
	 * While unlocked, the target is the last editor's diagram edit part and not the part under the
	 * mouse, so a press on a shape still starts a marquee.
	 */
	@Override
	protected boolean updateTargetUnderMouse() {
		if (!isTargetLocked()) {
			ILIEditor ccEditor = LIEditorUtil.getLastEditor(); 
			if(!(ccEditor instanceof AnalysisDiagramEditor)) return false;
			ImageDiagramEditPart diagramEditPart = (ImageDiagramEditPart)((DiagramEditor)ccEditor).getDiagramEditPart();
			setTargetEditPart(diagramEditPart);
			return true;
		} else
			return false;
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		
		boolean continueFlag = CcRoiSelectionTool.continueFlag;
		
		// The superclass release runs first, before the rectangle is read from the start location
		// and drag delta.
		super.handleButtonUp(button);
				
		AnalysisDiagramEditor ccEditor = CcHelper.getCurrentCcEditor();
		if(ccEditor == null) return false;
		Point startLocation = getStartLocation().getCopy();
		Dimension dragMoveDelta = getDragMoveDelta().getCopy();
		// Start and delta are made relative so the rectangle uses the same coordinates as the
		// shape points.
		ccEditor.getDiagramEditPart().getFigure().translateToRelative(startLocation);
		ccEditor.getDiagramEditPart().getFigure().translateToRelative(dragMoveDelta);
		
		HashMap RCCShapeMap = new HashMap<>();
		
		// A leftward or upward drag gives a negative delta, so the start moves back by its size:
		// start (100, 50) with delta (-30, 20) gives a rectangle at (70, 50) sized 30 x 20.
		if(dragMoveDelta.width<0){
			dragMoveDelta.width=Math.abs(dragMoveDelta.width);
			startLocation.x = startLocation.x-dragMoveDelta.width;
		}
		if(dragMoveDelta.height<0){
			dragMoveDelta.height=Math.abs(dragMoveDelta.height);
			startLocation.y = startLocation.y-dragMoveDelta.height;
		}
		
		Roi selectionFrame = new Roi(startLocation.x, startLocation.y, dragMoveDelta.width, dragMoveDelta.height);
		CompoundCommand removeRoiShapesCommand = new CompoundCommand(Messages.WorkflowToolCcRemoveSelectedTargetArea_0);
		
		// with the flag set, each loop's first pass still runs only when there is a next element
		Iterator childIterator = ccEditor.getDiagramEditPart().getChildren().iterator();
		boolean skipCheck = continueFlag && childIterator.hasNext();
		while(skipCheck || childIterator.hasNext()){
			skipCheck = false;
			Object o = childIterator.next();
			if(o instanceof AreaRoiCcEditPart){
				ArrayList<CcRoiShape> targetAreaList = new ArrayList<CcRoiShape>();
				Iterator figureIterator = ((AreaRoiCcEditPart) o).getFigure().getChildren().iterator();
				boolean skipInnerCheck = continueFlag && figureIterator.hasNext();
				while(skipInnerCheck || figureIterator.hasNext()){
					skipInnerCheck = false;
					Object child = figureIterator.next();
					if( child instanceof CcRoiShape){ // if shape is a CcRoiShape
						CcRoiShape putativelyRemoved = (CcRoiShape) child;
						if(LIHelperImageJ.hasIntersection(selectionFrame, LIHelperImageJ.createPolygonRoiFromCoordinates(((CcRoiShape) putativelyRemoved).getPoints().toIntArray()))){ //if the shape intersects the selectionFrame
							targetAreaList.add((CcRoiShape) putativelyRemoved);
						}
					}
				}
				// Every area part gets an entry, with an empty list when none of its shapes meet
				// the rectangle.
				RCCShapeMap.put((AreaRoiCcEditPart) o, targetAreaList);
			}
		}
		removeRoiShapesCommand.add(new ICommandProxy(CommandHelper.getInstance().createRestoreFiguresCommand(RCCShapeMap)));
		
		ArrayList targetClasses = CcHelper.getRemovableTargetClasses(ccEditor, RCCShapeMap);
		
		if(!targetClasses.isEmpty()){
			removeRoiShapesCommand.add(new ICommandProxy(CommandHelper.getInstance().createRemoveTargetClassesCommand(targetClasses)));
		}
		
		// Both commands run as one compound command, labelled with the status bar message, on the
		// diagram command stack.
		ccEditor.getDiagramEditDomain().getDiagramCommandStack().execute(removeRoiShapesCommand);
		
		handleFinished();
		
		return true;
	}
}
