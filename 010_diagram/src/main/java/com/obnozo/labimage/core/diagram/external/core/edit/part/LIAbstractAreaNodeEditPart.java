/*
 * Abstract base for area edit parts whose polygon comes from a list of Coordinate objects; the
 * bounds, coordinates, policies, notification handling and polygon refresh are inherited from
 * AreaEditPart, and subclasses supply the LIAreaFigure and the visual id. The coordinate commands
 * in this package take these parts as their child.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import com.obnozo.labimage.core.diagram.editpart.AreaEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gmf.runtime.notation.View;

public abstract class LIAbstractAreaNodeEditPart extends AreaEditPart {
	
	/**
	 * Static and shared by every area edit part; LIImageLayerDefault flips invertedEditorFlag on
	 * construction whenever this is nonzero.
	 */
	public static int toggleFlag = 0;

	public LIAbstractAreaNodeEditPart(View view) {
		super(view);
	}

	protected abstract LIAreaFigure getAreaFigure();

	public abstract int getVisualId();

	public Rectangle getBounds() {
		return super.getBounds();
	}

	public List<Coordinate> getAreaCoordinates() {
		return super.getAreaCoordinates();
	}

	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
	}

	protected void handleNotificationEvent(Notification notification) {
		super.handleNotificationEvent(notification);
	}

	public void setFigurePolygonFromAreaCoordinates(){
		super.setFigurePolygonFromAreaCoordinates();
	}
	
	public boolean isEditModeEnabled(){
		return super.isEditModeEnabled();
	}
}
