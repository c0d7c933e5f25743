package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage.tlc.band.handler.CreateShapeMacroHandler;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;

/**
 * Tool for ROI creation
 * 
 */
public class CreateRoiTool extends LIAbstractWorkflowCreationTool {

	// id of the ROI element type
	private static final String roiElementTypeId = "";
	
	
	/**
	 * Constructor.
	 */
	public CreateRoiTool() {
		super(ElementTypeRegistry.getInstance().getType(roiElementTypeId));
	}
	


	protected boolean updateTargetUnderMouse() {
		boolean result = super.updateTargetUnderMouse();
		//The target of the ROI creation must be the image diagram edit part inside the diagram extent or null,
		//any other target is reset.
		if (getTargetEditPart() == null || 
				getTargetEditPart() instanceof ImageDiagramEditPart && getDiagramExtent().contains(getLocation())) {
			//the target is valid
		} else {
			setTargetEditPart(null);
			result = true;	
		}
		return result;
	}

	/**
	 * @see org.eclipse.gef.tools.AbstractTool#handleDoubleClick(int)
	 */
	protected boolean handleDoubleClick(int button) {
		return true;
	}

	public boolean isEnabled() {
		if (LIRightManager.getInstance().isProjectReadOnly())
			return false;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.tools.TargetingTool#updateTargetRequest()
	 */
	protected void updateTargetRequest() {
		CreateRequest req = getCreateRequest();
		if (isInState(STATE_DRAG_IN_PROGRESS) || isInState(STATE_TERMINAL)) {
			Point loc = getStartLocation();
			Rectangle rect = new Rectangle(loc, loc);
			rect.union(loc.getTranslated(getDragMoveDelta()));
			if (!isAreaFree(rect.getCopy())) {
				return;
			}
			req.setLocation(rect.getLocation());
			req.setSize(rect.getSize());
			req.getExtendedData().clear();
			// prevent ROI off canvas (too left or too top)
			if (req.getLocation().x < 0) {
				req.getLocation().x = 0;
				if (getDragMoveDelta().width < 0) {
					req.getSize().width = getStartLocation().x;
				}
			}
			if (req.getLocation().y < 0) {
				req.getLocation().y = 0;
				if (getDragMoveDelta().height < 0) {
					req.getSize().height = getStartLocation().y;
				}
			}
			Rectangle imageSize = getDiagramExtent();
			// prevent ROI off canvas (too right) 
			if (req.getLocation().x + req.getSize().width > imageSize.getRight().x) {
				req.getSize().width = imageSize.getRight().x - req.getLocation().x;
			}
			// prevent ROI off canvas (too bottom)
			if (req.getLocation().y + req.getSize().height <= imageSize.getBottom().y) {
				return;
			}
			req.getSize().height = imageSize.getBottom().y - req.getLocation().y;
			if (!ToolFlags.alternateFlow) {
				return;
			}
		}
		req.setSize(null);
		req.setLocation(getLocation());
	}
	
	/**
	 * Checks whether the given constraint does not intersect with any ROI 
	 * of the last active TLC editor.
	 * @param rect the bounds of the newly created element
	 * @return true if the constraint is free
	 */
	private boolean isAreaFree(org.eclipse.draw2d.geometry.Rectangle rect) {
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (!(activeEditor instanceof OutlineDiagramEditor))
			return false;
		ImageDiagramEditPart root = (ImageDiagramEditPart) ((DiagramEditor)activeEditor).getDiagramEditPart();
		root.getFigure().translateToRelative(rect);
		boolean first = ToolFlags.alternateFlow;
		for (Iterator it = root.getChildren().iterator(); first || it.hasNext(); first = false) {
			Object oOfPart = ((EditPart) it.next());
			
			if (oOfPart instanceof RoiEditPart) {
				Rectangle bounds = ((RoiFigure) ((RoiEditPart) oOfPart).getFigure()).getBounds();
				if (bounds.intersects(rect)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the bounds of the drawing area in absolute coordinates.
	 * @return the bounds of the drawing area
	 */
	private Rectangle getDiagramExtent() {
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (!(activeEditor instanceof OutlineDiagramEditor))
			return null;
		ImageDiagramEditPart root = (ImageDiagramEditPart) ((DiagramEditor)activeEditor).getDiagramEditPart();
		FreeformLayer layer = (FreeformLayer)
			root.getFigure().getChildren().get(0);

		Rectangle freeformExtent = layer.getFreeformExtent();
		root.getFigure().translateToAbsolute(freeformExtent);
		return freeformExtent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.CreationTool#performCreation(int)
	 */
	@Override
	protected void performCreation(int button) {
		if(!canCreate())
			return;
		antiScroll = true;
		final Point location = getCreateRequest().getLocation();
		final Dimension size = getCreateRequest().getSize();
		if (location == null || size == null) {
			antiScroll = false;
			return;
		}
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		ImageDiagramEditPart root = (ImageDiagramEditPart) ((DiagramEditor)editor).getDiagramEditPart();
		root.getFigure().translateToRelative(location);
		root.getFigure().translateToRelative(size);
		Object result = CreateShapeMacroHandler.executeWithParameters(location.x, location.y, size.width, size.height);
		
		if (result != null) {
			Collection elements = (Collection) result;
			selectAddedObject(getCurrentViewer(), elements);
		}
		antiScroll = false;
	}
	
	protected boolean handleButtonUp(int button) {
		if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
			eraseTargetFeedback();
			performCreation(button);
			unlockTargetEditPart();
		}
		setState(STATE_TERMINAL);
		handleFinished();
		return true;
	}
	
	/**
	 * This method checks all the conditions which must be fulfilled in order to create a new ROI
	 * @return true, if ROI can be created; false, otherwise
	 */
	private boolean canCreate() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || !(editor instanceof LIDiagramEditor))
			return false;
		LIDiagramEditor diagramEditor = (LIDiagramEditor)editor; 
		if (diagramEditor.getProject().getAreas().size() > 0) {
			if (!LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 16)) {
				return false;
			}
		}
		return true;
	}
	
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_LANES_CREATE_ROI;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.CreateRoiTool_toolStatuslineMessage;
	}

}
