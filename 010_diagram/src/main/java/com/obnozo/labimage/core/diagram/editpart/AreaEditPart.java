/*
 * Draws an Area model element as a polygon node on the diagram. Subclasses supply the concrete
 * figure and the visual id. createNodeFigure installs a freeform layout on that figure if it has
 * none, copies the area's coordinates into the polygon content pane and adds a tooltip with the
 * area's name. Each model change whose notifier is the area or a bounds object copies the
 * coordinates again and repaints, and getBounds derives the enclosing rectangle of those same
 * coordinates.
 */
package com.obnozo.labimage.core.diagram.editpart;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.figure.PolygonFigure;
import com.obnozo.labimage.core.diagram.ui.editpolicy.AreaCanonicalEditPolicy;
import com.obnozo.labimage.core.diagram.rights.ReadOnlyShapeNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

public abstract class AreaEditPart extends ReadOnlyShapeNodeEditPart implements ILIEditPart {
	public static final String defaultTypeName = decode("");

	public AreaEditPart(View view) {
		super(view);		
	}
	
	/**
	 * Returns the LIAreaFigure of this EditPart.
	 * <p>
	 * Subclasses must implement this method to provide a specific LIAreaFigure based on its type.
	 * </p>
	 */
	protected abstract LIAreaFigure getAreaFigure();;

	/**
	 * setFigure must come before the polygon copy, because setFigurePolygonFromAreaCoordinates
	 * works on getContentPane and needs the new figure in place. A tooltip the subclass figure
	 * already carries is kept.
	 */
	protected NodeFigure createNodeFigure() {
		LIAreaFigure figure = getAreaFigure();
		//Create Figure
		setFigure(installLayoutManager(figure));
	
		//Set polygon points from the area coordinates
		setFigurePolygonFromAreaCoordinates();
		
		//Set tooltip figure
		if(figure.getToolTip() == null) {
			// The model must be a Node whose element is an Area, or this cast throws.
			Area area = (Area)((Node)getModel()).getElement();
			String areaName = area.getName();
			figure.setToolTip(new Label(areaName));
		}
		
		return figure;
	}

	/**
	 * A layout manager the figure already has is kept; only a figure without one gets an
	 * AreaFreeformLayout bound to this part.
	 */
	private IFigure installLayoutManager(IFigure figure) {
		if (figure.getLayoutManager() == null) {
			AreaFreeformLayout layout = new AreaFreeformLayout(this);
			figure.setLayoutManager(layout);
		}
		
		return figure;
	}

	/**
	 * Creates the part with no view; the methods here cast getModel to a Node and would throw
	 * until a model is set.
	 */
	public AreaEditPart() {
		super(null);
	}

	private static final String	EDIT_POLICY_ROLE				= decode("");
	
	/**
	 * The superclass policies are installed first, so a policy of the superclass under the same
	 * role would be replaced by the AreaCanonicalEditPolicy.
	 */
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(EDIT_POLICY_ROLE, new AreaCanonicalEditPolicy());
	}


	protected void handleNotificationEvent(Notification notification) { 
		// Both the area itself and a bounds object can change the drawn shape, so either notifier
		// refreshes the polygon before the superclass handles the event.
		if(notification.getNotifier() instanceof AreaImpl  || notification.getNotifier() instanceof BoundsImpl){
			setFigurePolygonFromAreaCoordinates();
			getFigure().repaint();
		}	
		super.handleNotificationEvent(notification);
	}
	
	/**
	 * Copies the coordinates of the area into the polygon content pane.
	 * 
	 */
	public void setFigurePolygonFromAreaCoordinates(){
		// Does nothing when the content pane is not a PolygonFigure; otherwise the area's
		// coordinate list becomes the polygon's points.
		AreaImpl area = (AreaImpl)((NodeImpl)getModel()).getElement();	
		
		IFigure f = getContentPane();
		if(f instanceof PolygonFigure){
			((PolygonFigure)getContentPane()).setPolygonPoints(area.getCoordinates());
		}
	}

	@Override
	public abstract int getVisualId();

	/**
	 * Returns the bounds of the polygon spanned by the area coordinates.
	 */
	public Rectangle getBounds(){	
		boolean pmd=ImageDiagramEditPart.bypassContentAdd;
		List<Coordinate> areaCoordinates =  		
			((Area)((Node)getModel()).getElement()).getCoordinates();
		 	
		// A draw2d polygon is built from every coordinate only to read its bounding box, so the
		// result follows draw2d's own bounds rules.
		Polygon polygon = new Polygon();
		int i=0;
		
		if(pmd){
			LIEditorUtil.stateFlag=!LIEditorUtil.stateFlag;
		}
		while(i<areaCoordinates.size()){
			polygon.addPoint(new Point(areaCoordinates.get(i).getX(),areaCoordinates.get(i).getY()));
			i++;	
		}
		
		return polygon.getBounds();
	}
	
	/**
	 * Get the area coordinates in order to draw the area polygon.
	 * @return List of area coordinates.
	 */
	public List<Coordinate> getAreaCoordinates(){
		// Returns null only when the node has no element, whereas getBounds would throw in that
		// case.
		Area area = ((Area)((Node)getModel()).getElement());		
		if(area != null)
			return area.getCoordinates();
		return null;
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo five, so index
		// 7 uses the key of case 2. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
