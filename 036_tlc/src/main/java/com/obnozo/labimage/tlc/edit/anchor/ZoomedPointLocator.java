package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.edit.figures.BandFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * a point locator which offsets the anchor point of a band by a zoom independent distance
 */
public class ZoomedPointLocator
	extends RelativeFigureLocator
{
	
	/**
	 * constructor
	 * @param figure the reference figure
	 */
	public ZoomedPointLocator(IFigure figure) {
		super();
		this.figure = figure;
	}
	
	
	@Override
	protected Point computePoint() {
		if (figure instanceof BandFigure)
		{
			Point p = ((BandFigure) figure).getAnchorPoint();
			ILIEditor editor = LIEditorUtil.getLastEditor();

			if (editor instanceof OutlineDiagramEditor)
			{
				double scale = ((OutlineDiagramEditor) editor).getZoomManager().getZoom();

				return new PrecisionPoint(p.x + 10/scale, p.y + 12/scale);
			}			
		}
		
		return new Point();
	}

}
