package com.obnozo.labimage.core.charting.external.view;

import org.eclipse.draw2d.Figure;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.ISelectionListener;

/**
 * A figure drawn on a chart for an edit part, drawn highlighted while selected; it follows the workbench selection.
 */
public abstract class LIAbstractChartFigure extends Figure implements ISelectionListener {

	private EditPart editPart;

	private boolean selected;

	public EditPart getEditPart() {
		return editPart;
	}

	public void setEditPart(EditPart editPart) {
		this.editPart = editPart;
	}

	/** @return whether the figure's edit part is selected; the chart then draws the figure highlighted */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
