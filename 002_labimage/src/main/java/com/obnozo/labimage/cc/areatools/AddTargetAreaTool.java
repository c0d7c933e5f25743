package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Cursor;

/**
 * AddTargetAreaTool adds a target area point to the area edit part under the mouse.
 *
 */
public class AddTargetAreaTool extends LIAbstractWorkflowSelectionTool{
	/**
	 * Static, so the setting is shared by every instance. While it is set, the cursor shows
	 * disabled and no point is inserted.
	 */
	private static boolean suppressed = false;
	
	/**
	 * Relative location of the last button down; it is read on button up and then cleared.
	 */
	private Point p;
	
	public AddTargetAreaTool() {
		super();
		this.setDefaultCursor(Cursors.CROSS);
		this.setDisabledCursor(Cursors.NO);
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcAddTargetArea_0;
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText7;
	}

	/**
	 * Stores the clicked location relative to the diagram figure.
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		
		AnalysisDiagramEditor ccEditor = CcHelper.getCurrentCcEditor();
		if(ccEditor == null) return false;
		
		p = getLocation().getCopy();
		
		ccEditor.getDiagramEditPart().getFigure().translateToRelative(p);
		
		
		// Only records the location here; the point is inserted on button up.
		return false;
	}
	
	@Override
	protected boolean handleMove() {
		refreshCursor();
		return super.handleMove();
	}
	
	@Override
	protected Cursor calculateCursor() {
		
		// The cross cursor appears only over an area edit part while the tool is not suppressed.
		if(getTargetEditPart() instanceof AreaRoiCcEditPart && !isSuppressed()){
			return getDefaultCursor();
		} else {
			return getDisabledCursor();
		}
		
	}
	
	/**
	 * Suppresses Target Area Tool if set to true.
	 */
	public static void setSuppressed(boolean suppressed){
		AddTargetAreaTool.suppressed = suppressed;
	}
	/**
	 * Check if the tool is suppressed or not.
	 */
	private static boolean isSuppressed(){
		return suppressed;
	}
	/**
	 * Adds a point to the target area unless the click lies inside one of its existing shapes,
	 * in which case a warning is shown.
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		
		boolean continueFlag = CcRoiSelectionTool.continueFlag;
		
		AnalysisDiagramEditor ccEditor = CcHelper.getCurrentCcEditor();
		
		// Anything other than a left click on an area edit part just finishes the tool.
		if(button == 1 && ccEditor != null && getTargetEditPart() instanceof AreaRoiCcEditPart){
			
			AreaRoiCcEditPart areaRoiCcToInsert = (AreaRoiCcEditPart) getTargetEditPart();
			
			ccEditor.clearSelection();
			
			if(ccEditor.getFigureObjects().get(areaRoiCcToInsert) != null){
				// with the flag set, the first pass still runs only when there is a next element
				Iterator shapeIterator = ((ArrayList) ccEditor.getFigureObjects().get(areaRoiCcToInsert)).iterator();
				boolean skipCheck = continueFlag && shapeIterator.hasNext();
				while(skipCheck || shapeIterator.hasNext()){
					skipCheck = false;
					CcRoiShape ccFigure = (CcRoiShape) shapeIterator.next();
					// A click inside an existing shape of the area shows a warning and returns
					// before p is cleared and before handleFinished.
					if (Geometry.polygonContainsPoint(ccFigure.getPoints(), this.p.x, this.p.y)){
						MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(),
								Messages.WorkflowToolCcAddTargetArea_1,
								Messages.WorkflowToolCcAddTargetArea_2);
						return false;
					}
				}	
				
			}
			
			if(areaRoiCcToInsert != null && !isSuppressed())	ccEditor.getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(CommandHelper.getInstance().createSelectParticleCommand(areaRoiCcToInsert, this.p)));
		}
		p = null;
		handleFinished();
		return false;
	}
}
