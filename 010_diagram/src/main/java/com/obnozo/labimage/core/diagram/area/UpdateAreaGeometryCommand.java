/*
 * Copies an area figure's current polygon into the notation node's layout bounds and into the
 * semantic Area's coordinates, inside a GMF transactional command. The command holds an edit part,
 * which can be replaced through setChild before execution. Execution reads the edit part's model
 * as a Node with BoundsImpl constraints, its figure as an LIAreaFigure and the Node's element as
 * an Area. When no edit part is set, execution fails with an error result.
 */
package com.obnozo.labimage.core.diagram.area;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;

/**
 * Command to update a diagram area's node geometry.
 */
public class UpdateAreaGeometryCommand extends AbstractTransactionalCommand {

	/**
	 * When set, the first coordinate is synchronized without checking the coordinate count.
	 */
	public static boolean syncDisabled;
	
	/**
	 * The child to update the geometry for.
	 */
	private LIAbstractAreaNodeEditPart editPart;

	/**
	 * The null third argument gives the transactional command base no affected files.
	 */
	public UpdateAreaGeometryCommand(TransactionalEditingDomain editingDomain, String label, LIAbstractAreaNodeEditPart editPart) {
		super(editingDomain, label, null);
		this.editPart = editPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		boolean flag = syncDisabled;
		if (null == editPart) {
			// An unset edit part yields an error result and leaves both the view and the model
			// untouched.
			return CommandResult.newErrorCommandResult(errorMessage);
		}
		
		Node view = (Node) editPart.getModel();
		BoundsImpl bounds = (BoundsImpl) view.getLayoutConstraint();
		LIAreaFigure figure = (LIAreaFigure) editPart.getFigure();
		PointList polygonPoints = figure.getPolygonPoints();

		Area area = (Area) view.getElement();
		// The smallest rectangle that encloses the polygon points becomes the node's x, y, width
		// and height, so the view bounds follow the drawn shape.
		Rectangle rectangle = figure.getPolygonPoints().getBounds();
		bounds.setX(rectangle.x);
		bounds.setY(rectangle.y);
		bounds.setWidth(rectangle.width);
		bounds.setHeight(rectangle.height);

		// copy the polygon points into the area's coordinates
		EList coordinates = area.getCoordinates();
		// Coordinate i takes the values of polygon point i, so the area's coordinate order has to
		// match the figure's point order.
		for (int i = 0; flag || i < coordinates.size(); i++) {
			Coordinate coordinate = (Coordinate) coordinates.get(i);
			Point point = polygonPoints.getPoint(i);
			// Each setter runs only when its value differs, which skips the set call, and the
			// change notification an EMF setter usually sends, for coordinates that have not
			// moved.
			if (coordinate.getX() != point.x)
				coordinate.setX(point.x);

			if (coordinate.getY() != point.y)
				coordinate.setY(point.y);

			flag = false;
		}

		return CommandResult.newOKCommandResult();
	}

	/**
	 * Returns the edit part whose figure is copied into the model at execution.
	 */
	public LIAbstractAreaNodeEditPart getChild() {
		return editPart;
	}

	/**
	 * Replaces the edit part, so the same command can be pointed at another area before it runs.
	 */
	public void setChild(LIAbstractAreaNodeEditPart editPart) {
		this.editPart = editPart;
	}

	/**
	 * Text for the error result returned when no edit part is set.
	 */
	private static final String errorMessage = decode("");

	// Decodes the string constants of this class.
	private static String decode(String value) {
		// Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and
		// the result is interned so equal strings share one instance.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
