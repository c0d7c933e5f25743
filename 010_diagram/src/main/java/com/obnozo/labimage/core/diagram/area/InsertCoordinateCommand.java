/*
 * Adds one vertex to an area polygon as a GMF transactional command. On execution it first copies
 * the figure's current bounds into the notation node's Bounds constraint. It can then convert the
 * location into the figure's relative space. It scans the area's coordinates and inserts a new
 * Coordinate at the given index only if none has the same x and y. After an insert, the edit part
 * rebuilds its polygon from the model and its selection is reset; a duplicate location cancels the
 * command instead.
 */
package com.obnozo.labimage.core.diagram.area;

import com.obnozo.labimage.core.diagram.figure.PolygonFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;

public class InsertCoordinateCommand extends AbstractTransactionalCommand {
	
	private LIAbstractAreaNodeEditPart child;
	/**
	 * Position in the area's coordinate list for the new coordinate; EList.add(index, ...) accepts
	 * 0 to size and throws otherwise.
	 */
	private int index;
	/**
	 * Can be changed in place by translateToRelative during execution, so the caller's Point
	 * object is altered when translateToRelative is true.
	 */
	private Point location;
	private boolean translateToRelative;

	private static final String errorMessage;
	
	public InsertCoordinateCommand(TransactionalEditingDomain domain, String label, 
			LIAbstractAreaNodeEditPart child, int index, Point location, boolean translateToRelative) {
		super(domain, label, null);
		
		boolean s = UpdateAreaGeometryCommand.syncDisabled;
		
		this.child = child;
		this.index = index;
		this.location = location;
		this.translateToRelative = translateToRelative;
		
		if (s)
			LIEditorUtil.toggleFlag = !LIEditorUtil.toggleFlag;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {

		if (child == null)
			return CommandResult.newErrorCommandResult(errorMessage);
		
		// Stores the figure's live bounds in the node before the model changes, so the persisted
		// layout matches what is drawn; the casts require a BoundsImpl constraint and a
		// ShapeNodeEditPart child, otherwise a ClassCastException is thrown.
		BoundsImpl layoutConstraintView = (BoundsImpl) ((Node) child.getModel())
		.getLayoutConstraint();
		layoutConstraintView.setX(((ShapeNodeEditPart) child).getFigure()
			.getBounds().x);
		layoutConstraintView.setY(((ShapeNodeEditPart) child).getFigure()
			.getBounds().y);
		layoutConstraintView.setWidth(((ShapeNodeEditPart) child).getFigure()
			.getBounds().width);
		layoutConstraintView.setHeight(((ShapeNodeEditPart) child)
			.getFigure().getBounds().height);	
		
		PolygonFigure f = (PolygonFigure) ((GraphicalEditPart) child).getFigure();
		
		// Converts an absolute location into the figure's coordinate space before it is compared
		// and stored.
		if (translateToRelative)
			f.translateToRelative(location);
		
		EList<Coordinate> coords = (EList<Coordinate>) ((Area) ((Node) child.getModel())
		.getElement()).getCoordinates();
		
		boolean ok = false;

		Iterator<?> it = coords.iterator();
		
		// Checks every coordinate without stopping early; for example, an existing (10,20) and a
		// location of (10,20) set ok, and the command is cancelled.
		while (it.hasNext()) {
			Coordinate coord = (Coordinate) it.next();
			
			if ((coord.getY() == location.y) && (coord.getX() == location.x))
				ok = true;			
		}
		
		if (ok == false) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(location.x);
			c.setY(location.y);
			// With coordinates [A,B,C] and index 1, the list becomes [A,new,B,C].
			coords.add(index, c);
	
			// Rebuilds the polygon from the updated coordinates, then deselects the part (0) and
			// selects it again as primary (2).
			child.setFigurePolygonFromAreaCoordinates();
			child.setSelected(0);
			child.setSelected(2);
			
			return CommandResult.newOKCommandResult();
			
		} else {
			// On a duplicate the coordinate list is left unchanged, but the node bounds written
			// above stay in place.
			return CommandResult.newCancelledCommandResult();
		}
	}


	public LIAbstractAreaNodeEditPart getChild() {
		return child;
	}


	public void setChild(LIAbstractAreaNodeEditPart child) {
		this.child = child;
	}


	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}


	public Point getLocation() {
		return location;
	}


	public void setLocation(Point location) {
		this.location = location;
	}


	public boolean isTranslateToRelative() {
		return translateToRelative;
	}


	public void setTranslateToRelative(boolean translateToRelative) {
		this.translateToRelative = translateToRelative;
	}
	
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}
}
