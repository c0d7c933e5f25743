/*
 * Abstract base for the diagram edit part that shows an image, inheriting its policies, content
 * pane, notification handling, activation and edit mode from ImageDiagramEditPart, with subclasses
 * supplying only the visual id. The nested LIImageLayerDefault wraps an SWT Image as an ImageLayer
 * and, apart from its constructor, leaves painting, image access and extent to the superclass.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import com.obnozo.labimage.core.diagram.editpart.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Image;

public abstract class LIAbstractDiagramEditPart extends ImageDiagramEditPart {


	
	public  LIAbstractDiagramEditPart() {
		super();
	}	

	public LIAbstractDiagramEditPart(View notationView) {
		super(notationView);
	}

	public abstract int getVisualId();

	protected void createDefaultEditPolicies() {		
		super.createDefaultEditPolicies();
	}	





	public IFigure getContentPane() {
		return super.getContentPane();
	}


	protected void handleNotificationEvent(Notification notification) {	
		super.handleNotificationEvent(notification);
	}



	/**
	 * This is an inner class, not a static one, so each layer can only be created through an
	 * enclosing LIAbstractDiagramEditPart.
	 */
	public class LIImageLayerDefault extends ImageLayer {

		public LIImageLayerDefault(Image image) {
			super(image);
			// The shared editor flag is flipped each time a layer is built while toggleFlag is
			// nonzero.
			if (LIAbstractAreaNodeEditPart.toggleFlag != 0) {
				LIEditorUtil.invertedEditorFlag = !LIEditorUtil.invertedEditorFlag;
			}
		}

		protected void paintFigure(Graphics graphics) {
			super.paintFigure(graphics);
		}

		public void setImage(Image image) {
			super.setImage(image);
		}

		public Rectangle getFreeformExtent() {
			return super.getFreeformExtent();
		}

		public Image getImage() {
			return super.getImage();
		}
	}

	public boolean isEditModeEnabled(){
		return super.isEditModeEnabled();
	}
	
	public void activate() {
		super.activate();
	}
	
	public void deactivate() {
		super.deactivate();
	}
}
