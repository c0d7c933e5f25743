package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.edit.figures.RfLineFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * a first point locator which offsets the first polygon point by a zoom independent distance
 */
public class FirstPointLocator
	extends RelativeFigureLocator
{
	
	/**
	 * constructor
	 * @param figure the reference figure
	 */
	public FirstPointLocator(IFigure figure) {
		super();
		this.figure = figure;
	}
	
	@Override
	protected Point computePoint() {
		if (figure instanceof RfLineFigure)
		{
			Point p = ((RfLineFigure) figure).getPolygonPoints().getFirstPoint();
			ILIEditor editor = LIEditorUtil.getLastEditor();

			if (editor instanceof OutlineDiagramEditor)
			{
				double scale = ((OutlineDiagramEditor) editor).getZoomManager().getZoom();

				return new PrecisionPoint(p.x + 15/scale, p.y + 10/scale);
			}			
		}
		
		return new Point();
	}

}
