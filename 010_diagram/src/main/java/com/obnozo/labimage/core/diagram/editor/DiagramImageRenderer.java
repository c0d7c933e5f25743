package com.obnozo.labimage.core.diagram.editor;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Paints the figures of edit parts of a diagram into an image: the diagram edit part stands for all
 * its printable layers (image, areas, notes and connections).
 */
class DiagramImageRenderer {

	private final DiagramEditPart diagramEditPart;

	DiagramImageRenderer(DiagramEditPart diagramEditPart) {
		this.diagramEditPart = diagramEditPart;
	}

	/**
	 * Renders the given area of the diagram, in diagram coordinates, at the given scale.
	 */
	java.awt.Image renderImage(List<?> editParts, Rectangle area, double scale) {
		int width = Math.max(1, (int) Math.ceil(area.width * scale));
		int height = Math.max(1, (int) Math.ceil(area.height * scale));
		Image image = new Image(Display.getDefault(), width, height);
		GC gc = new GC(image);
		SWTGraphics swtGraphics = new SWTGraphics(gc);
		Graphics graphics = scale == 1.0 ? swtGraphics : new ScaledGraphics(swtGraphics);
		try {
			graphics.scale(scale);
			graphics.translate(-area.x, -area.y);
			for (Object part : editParts) {
				getFigure((GraphicalEditPart) part).paint(graphics);
			}
		} finally {
			if (graphics != swtGraphics) {
				graphics.dispose();
			}
			swtGraphics.dispose();
			gc.dispose();
		}
		java.awt.Image result = LISwtAwtBridge.convertSWT_AWT(image.getImageData());
		image.dispose();
		return result;
	}

	private IFigure getFigure(GraphicalEditPart part) {
		if (part == diagramEditPart) {
			LayerManager layerManager = (LayerManager) part.getViewer().getEditPartRegistry().get(LayerManager.ID);
			if (layerManager != null) {
				return layerManager.getLayer(LayerConstants.PRINTABLE_LAYERS);
			}
		}
		return part.getFigure();
	}
}
