/*
 * Removes the vertex at a given index from an area polygon as a GMF transactional command. It
 * follows the same order as the insert command: it first writes the figure's current bounds into
 * the node's Bounds constraint, then removes the coordinate, then rebuilds the edit part's polygon
 * from the model and resets its selection.
 */
package com.obnozo.labimage.core.diagram.area;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;

public class RemoveCoordinateCommand extends AbstractTransactionalCommand {

	/**
	 * Edit part whose model Node's element is the Area being edited; if it is null, execution
	 * returns an error result.
	 */
	protected LIAbstractAreaNodeEditPart child;

	/**
	 * Zero-based position of the coordinate to remove; it must lie in 0 to size-1.
	 */
	protected int index;

	private static final String errorMessage;
	
	public RemoveCoordinateCommand(TransactionalEditingDomain editingDomain, 
			String label, LIAbstractAreaNodeEditPart child, int index) {
		
		super(editingDomain, label, null);
		this.child = child;
		this.index = index;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {

		if (child == null)
			return CommandResult.newErrorCommandResult(errorMessage);
		
		// Keeps the persisted layout in line with the drawn figure before the shape changes; the
		// casts require a BoundsImpl constraint and a ShapeNodeEditPart.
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
		
		EList<Coordinate> coords = (EList<Coordinate>) ((Area) ((Node) child.getModel())
		.getElement()).getCoordinates();
		// get throws if the index is out of range, including on an empty list; with [A,B,C] and
		// index 2, the list becomes [A,B].
		Object o = coords.get(index);
		coords.remove(o);

		// Redraws from the shortened list, then deselects (0) and reselects as primary (2).
		child.setFigurePolygonFromAreaCoordinates();
		child.setSelected(0);
		child.setSelected(2);
		
		return CommandResult.newOKCommandResult();
	}
	
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}
}
