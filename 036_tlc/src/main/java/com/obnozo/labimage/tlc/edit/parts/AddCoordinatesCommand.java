package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Command for adding x and y coordinates of new points of a grimace line to the corresponding area.
 */
class AddCoordinatesCommand extends AbstractTransactionalCommand {

	/**
	 * Corresponding EditPart.
	 */
	final AreaGrimaceLineEditPart owner;

	/**
	 * The point where the command should be executed.
	 */
	private final Point startLocation;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Corresponding EditPart
	 * @param domain
	 *            editing domain
	 * @param label
	 *            command label
	 * @param affectedFiles
	 *            affected files
	 * @param startLocation
	 *            point where the command should be executed.
	 */
	AddCoordinatesCommand(AreaGrimaceLineEditPart owner, TransactionalEditingDomain domain, String label,
			List affectedFiles, Point startLocation) {
		super(domain, label, affectedFiles);
		this.owner = owner;
		this.startLocation = startLocation;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		// Get parent figure
		Lane1DEditPart lane1dEditPart = (Lane1DEditPart) this.owner.getParent();
		LaneFigure laneFigure = (LaneFigure) lane1dEditPart.getFigure();

		// Calculate new x coordinates of grimace line
		laneFigure.translateToRelative(this.startLocation); // translate to the corresponding lane
		this.startLocation.x = (int) Math.round(laneFigure.getSplineFitter(1).computeValue(this.startLocation.y));
		Point centerPoint = new Point((int) Math.round(laneFigure.getSplineFitter(4).computeValue(this.startLocation.y)), this.startLocation.y);

		// Get image area
		Area area = (Area) ((Node) this.owner.getModel()).getElement();
		// add x and y coordinate to area
		EList<Coordinate> coordinates = area.getCoordinates();
		Coordinate coordinateLeft = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinateLeft.setX(this.startLocation.x);
		coordinateLeft.setY(this.startLocation.y);
		coordinateLeft.setT(8);
		coordinates.add(coordinateLeft);

		Coordinate coordinateRight = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinateRight.setX(centerPoint.x);
		coordinateRight.setY(centerPoint.y);
		coordinateRight.setT(16);
		coordinates.add(coordinateRight);

		return CommandResult.newOKCommandResult();

	}

}
