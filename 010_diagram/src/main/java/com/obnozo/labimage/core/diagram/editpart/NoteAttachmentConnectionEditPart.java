package com.obnozo.labimage.core.diagram.editpart;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.NoteAttachmentEditPart;
import org.eclipse.gmf.runtime.notation.View;

public class NoteAttachmentConnectionEditPart extends NoteAttachmentEditPart {

	public NoteAttachmentConnectionEditPart(View view) {
		super(view);
	}

	@Override
	public boolean isEditModeEnabled() {
		if(super.isEditModeEnabled() && !LIRightManager.getInstance().isProjectReadOnly()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * RefreshVisuals
	 * 
	 * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#refreshVisuals() Also refreshes the target anchor
	 * of the connection
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshArrowSource();
		refreshArrowTarget();
		refreshLineType();
		refreshLineWidth();
		refreshTargetAnchor();
		
		getFigure().validate();
	}

	/**
	 * Activates the connection, i.e. it adds the figure to the border items layer of the diagram
	 */
	protected void activateFigure() {
		((ImageDiagramEditPart) ((DiagramRootEditPart) getParent()).getContents())
				.getBorderItemsLayer().add(getFigure());
	}

	/**
	 * Removes the figure from the border items layer and clears its anchors.
	 */
	protected void deactivateFigure() {
		((ImageDiagramEditPart) ((DiagramRootEditPart) getParent()).getContents())
				.getBorderItemsLayer().remove(getFigure());	
		getConnectionFigure().setSourceAnchor(null);
		getConnectionFigure().setTargetAnchor(null);
	}
}
