/*
 * Rectangle-and-ellipse style tool that draws a rectangle ROI on the image of an analysis diagram.
 * Its element type comes from an id built in the static initializer and is passed to the base tool
 * with the constant 0. The target is limited to the image edit part and to locations inside the
 * image rectangle. New ROIs are gated by the ROI count and a licence check, the bounds are sent to
 * CommandHelper, and LIHelperGmf checks the figure's position.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowToolRoiCreationRecEll;

import datamodelCc.ProjectCc;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * The Class RectangleRoiCreationTool.
 */
public class RectangleRoiCreationTool extends LIAbstractWorkflowToolRoiCreationRecEll {

	private static final String  rectangleTypeId;

	static {
		// Decodes the obfuscated string
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		// The same XOR pass applies, with the key picked by index modulo 5; for example, index 5
		// wraps back to case 0 and uses 36.
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		rectangleTypeId = new String(chars).intern();
	}
	
	
	public RectangleRoiCreationTool() {
		// The constant is 0 here, while the ellipse tools pass 1.
		super(ElementTypeRegistry.getInstance().getType(rectangleTypeId), 0);
	}
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcCreateRoiRectangle_0;
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText1;
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		boolean result = super.updateTargetUnderMouse();
		if(getTargetEditPart() != null){
			// A target other than the image edit part, or a mouse outside the image rectangle, is
			// cleared and true is returned, so a drag cannot start off the image.
			if(!(getTargetEditPart() instanceof ImageDiagramEditPart) || !getImageRectangle().contains(getLocation())){
				setTargetEditPart(null);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected boolean moreRoisAllowed() {
		// Without an analysis editor there is no project to inspect, so creation is refused.
		if (!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor))
			return false;
		
		ProjectCc projectCc = (ProjectCc) ((AnalysisDiagramEditor) LIEditorUtil.getLastEditor()).getProject();
		
		// An empty ROI list always allows the first rectangle. Otherwise the licence feature check
		// below decides.
		if (projectCc.getAreaRoiCCs().isEmpty()) {
			return true;
		}
		
		return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 10);
		
	}

	@Override
	protected Object executePerformCreation(int x, int y, int width, int height, int anchor, IElementType elementType) {
		// The bounds and anchor are handed to the command helper unchanged.
		return CommandHelper.getInstance().executeElementCommand(x, y, width, height, anchor, elementType);	
	}
	
	@Override
	protected boolean isCurrentFigureValid(Rectangle currentFigure, EditPart sourceEditPart,int size) {
		// The figure size and source edit part are passed to LIHelperGmf's position-constraint
		// check.
		return LIHelperGmf.checkFigurePositionConstraints(currentFigure, sourceEditPart,size);
	}

}
