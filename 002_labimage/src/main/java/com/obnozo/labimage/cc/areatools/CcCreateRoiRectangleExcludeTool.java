/*
 * Provides a palette tool that draws a rectangle ROI to exclude from an area ROI in the analysis
 * diagram editor. The inherited rectangle/ellipse creation tool drives the drag gesture and calls
 * back here. Creation is allowed only when the active editor is the analysis editor, and checks
 * and command execution go to shared helpers. The drop target is narrowed to area ROI parts, using
 * the static continueFlag that CcRoiSelectionTool also holds.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowToolRoiCreationRecEll;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.ui.IEditorPart;

@SuppressWarnings("restriction")
public class CcCreateRoiRectangleExcludeTool extends
		LIAbstractWorkflowToolRoiCreationRecEll {

	public CcCreateRoiRectangleExcludeTool() {
		// The element type is looked up in the registry by elementTypeId, a static constant that
		// is set when the class loads, before any constructor runs.
		super(ElementTypeRegistry.getInstance().getType(elementTypeId), 0);
	};
	
	@Override
	protected boolean moreRoisAllowed() {
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		// instanceof is false for null, so creation is refused both when there is no last editor
		// and when the last editor is of any other type.
		if(!(lastEditor instanceof AnalysisDiagramEditor)) return false;
		return true;
	}

	@Override
	protected Object executePerformCreation(int x, int y, int width,
			int height, int kind, IElementType diagramElementtype) {
		return CommandHelper.getInstance().executeElementCommand(x, y, width,
				height, kind, diagramElementtype);
	}

	@Override
	protected boolean isCurrentFigureValid(Rectangle compoundBoundsOfRoi,
			EditPart targetEditPart, int kind) {
		return LIHelperGmf.checkFigurePositionConstraints(compoundBoundsOfRoi,
				targetEditPart, kind);
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		boolean checkAgain = super.updateTargetUnderMouse();
		if(getTargetEditPart() != null){
			// only area ROIs are valid targets for an exclude rectangle
			if(!(getTargetEditPart() instanceof AreaRoiCcEditPart)){
				setTargetEditPart(null);
				setState(STATE_INVALID);			
				checkAgain = true;
				// With continueFlag false, the invalid state stands and true is returned. With it
				// true, execution reaches the lines below, which reset the state to initial and
				// return false.
				if(!CcRoiSelectionTool.continueFlag){
					return true;
				}
			}
			setState(STATE_INITIAL);			
			checkAgain = false;
		}
		return checkAgain;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcCreateRoiRectangleExclude_0;
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText4;
	}
	
	private final static String elementTypeId = "".toString();
}
