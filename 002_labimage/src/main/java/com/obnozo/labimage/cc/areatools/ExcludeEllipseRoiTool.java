/*
 * Ellipse tool for exclusion regions drawn inside an existing area ROI. It builds its element-type
 * id the same way as the creation tools and sends bounds through the same command helper. Its
 * targeting accepts only an AreaRoiCcEditPart and drives the tool state directly, reading
 * CcRoiSelectionTool.continueFlag. Creation is allowed whenever an analysis editor is active.
 */
package com.obnozo.labimage.cc.areatools;

import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowToolRoiCreationRecEll;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * The Class ExcludeEllipseRoiTool.
 */
public class ExcludeEllipseRoiTool extends LIAbstractWorkflowToolRoiCreationRecEll {

	private static final String  excludeEllipseTypeId;

	static {
		// Decodes the obfuscated string
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		// This is the same index-modulo-5 XOR pass with this class's own keys; indices 4, 9, 14
		// and so on use the default key 34.
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		excludeEllipseTypeId = new String(chars).intern();
	}
	
	
	public ExcludeEllipseRoiTool() {
		// The type is resolved on each construction from the shared static id.
		super(ElementTypeRegistry.getInstance().getType(excludeEllipseTypeId), 1);
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolCcCreateRoiEllipseExclude_0; 
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		boolean result = super.updateTargetUnderMouse();
		if(getTargetEditPart() != null){
			// A target that is not an area ROI is cleared, the state is set to 8 and true is
			// returned. When CcRoiSelectionTool.continueFlag is set, control falls through to the
			// lines below instead.
			if(!(getTargetEditPart() instanceof AreaRoiCcEditPart)){
				setTargetEditPart(null);
				setState(8);
				result = true;
				if (!CcRoiSelectionTool.continueFlag) {
					return result;
				}
			}
			// This is reached for an area-ROI target, or for a cleared target when continueFlag is
			// set. The state becomes 1 and false is returned, whatever the base call returned.
			setState(1);
			result = false;
		}
		return result;
	}
	
	@Override
	protected boolean moreRoisAllowed() {
		// Unlike the creation tools, there is no ROI count or licence check here, so any analysis
		// editor allows another exclusion.
		if (!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor))
			return false;
		
		return true;
	}

	@Override
	protected Object executePerformCreation(int x, int y, int width, int height, int anchor, IElementType elementType) {
		return CommandHelper.getInstance().executeElementCommand(x, y, width, height, anchor, elementType);
	}
	
	@Override
	protected boolean isCurrentFigureValid(Rectangle currentFigure, EditPart sourceEditPart,int size) {
		return LIHelperGmf.checkFigurePositionConstraints(currentFigure, sourceEditPart,size);
	}

	@Override
	public String getKey() {
		return StoragePaths.runtimeText5;
	}

}
