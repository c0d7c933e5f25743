package com.obnozo.labimage.core.charting.external.view;

import org.eclipse.draw2d.Figure;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.ISelectionListener;

/**
 * A figure drawn on a chart for an edit part; it follows the workbench selection.
 */
public abstract class LIAbstractChartFigure extends Figure implements ISelectionListener {

	private EditPart editPart;

	public EditPart getEditPart() {
		return editPart;
	}

	public void setEditPart(EditPart editPart) {
		this.editPart = editPart;
	}
}
