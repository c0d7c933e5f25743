/*
 * Edit policy for a band figure inside a region of interest. While active it keeps one move handle
 * on the handle layer, and on selection it builds resize handles along the band's polygon when the
 * workflow selection state permits. getCommand first applies a drag to the BandFigure at once. For
 * a finished gesture it then wraps the model update in one CompoundCommand: store the figure
 * coordinates, update the element position, recompute or clear values on the grandparent ROI edit
 * part, and log the change. Request types and layer keys come from a string table filled in a
 * static block before any instance exists.
 */
package com.obnozo.labimage.tlc.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.tlc.command.ClearRoiValuesCommand;
import com.obnozo.labimage.tlc.command.ComputeQuantificationCommand;
import com.obnozo.labimage.tlc.command.ElementPositionCommand;
import com.obnozo.labimage.tlc.commands3.LogElementChangeCommand;
import com.obnozo.labimage.tlc.edit.anchor.CopyPointLocator;
import com.obnozo.labimage.tlc.edit.anchor.SplinePointLocator;
import com.obnozo.labimage.tlc.edit.figures.BandFigure;
import com.obnozo.labimage.tlc.edit.handles.BandPeakHandle;
import com.obnozo.labimage.tlc.edit.handles.LaneResizeHandle;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.requests.EditPartLocationRequest;
import com.obnozo.labimage.tlc.edit.requests.ResizeBoundsRequest;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import java.util.ArrayList;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;

/**
 * EditPolicy for bands in an RoiFigure.
 *
 */
public class ResizableBandEditPolicy extends ResizableShapeEditPolicy {

	/**
	 * The band part this policy serves; every handle, figure lookup and command is built from it
	 * rather than from getHost().
	 */
	private PeakBandEditPart editPart;
	/**
	 * Created at most once by addMoveHandle; it stays null when the figure is not a BandFigure or
	 * the layer lookup returns null.
	 */
	private BandPeakHandle moveHandle;

	/**
	 * Constructor
	 *
	 * @param editPart
	 *            : the editPart this policy will be applied to
	 */
	public ResizableBandEditPolicy(PeakBandEditPart editPart) {
		this.editPart = editPart;
	}

	/**
	 * Activation of Editpolicy
	 */
	@Override
	public void activate() {
		// The move handle is placed before the superclass activates, so it exists whatever the
		// selection state.
		addMoveHandle();
		super.activate();
	}

	/**
	 * Deactivation of Editpolicy
	 */
	@Override
	public void deactivate() {
		removeMoveHandle();
		super.deactivate();
	}

	/**
	 * Resize handles are created when the workflow selection state allows it
	 */
	@Override
	protected void addSelectionHandles() {

		// Clearing first keeps repeated calls, as from updateSelectionHandles, from stacking a
		// second set of handles on the layer.
		removeSelectionHandles();

		// A fresh list is kept even when no resize handles are added, so a later removal walks an
		// empty list rather than a stale one.
		handles = new ArrayList<>();

		// Without the workflow permission the band stays selected but shows no resize handles.
		if (LIWorkflowSelectionState.getInstance().isActivated(strings[1])) {
			addResizeHandles();
		}

	}

	/**
	 * Rebuilds or drops the resize handles to match the part's current selection; any selection
	 * value other than SELECTED_NONE counts as selected.
	 */
	public void updateSelectionHandles() {

		if (editPart.getSelected() != EditPart.SELECTED_NONE) {
			addSelectionHandles();
			return;
		}

		removeSelectionHandles();
	}

	private void addMoveHandle() {

		IFigure handleLayer = getLayer(strings[0]);

		// the layer's name is hidden (blank): where no layer is found, the band goes on without a move handle
		if (editPart.getFigure() instanceof BandFigure && moveHandle == null && handleLayer != null) {

			BandFigure figure = (BandFigure) editPart.getFigure();
			// The handle is positioned by a CopyPointLocator on the band figure and shows the
			// four-way move cursor.
			moveHandle = new BandPeakHandle(editPart,
					new CopyPointLocator(figure), Cursors.SIZEALL);

			handleLayer.add(moveHandle);
		}

	}

	private void removeMoveHandle() {

		IFigure handleLayer = getLayer(strings[0]);

		// Nothing is removed when no move handle was created.
		if (moveHandle != null) {
			handleLayer.remove(moveHandle);
		}

	}

	/**
	 * Adds one handle per polygon point in a fixed order: NW corner, SW corner, the points
	 * strictly between SW and SE, SE corner, NE corner, then every point after NE up to the end of
	 * the list. Corners get the vertical-resize cursor and the points in between get the four-way
	 * cursor; with SW at 2 and SE at 5, points 3 and 4 get four-way handles. Each handle also goes
	 * into handles, so the superclass's removeSelectionHandles can take it off the layer.
	 */
	private void addResizeHandles() {

		IFigure handleLayer = getLayer(strings[0]);

		BandFigure figure = (BandFigure) editPart.getFigure();

		LaneResizeHandle bandHandle = new LaneResizeHandle(editPart,
				new SplinePointLocator(editPart.getFigure(), figure
						.getIndexNorthWest()), Cursors.SIZENS);

		handles.add(bandHandle);
		handleLayer.add(bandHandle);

		bandHandle = new LaneResizeHandle(editPart, new SplinePointLocator(
				editPart.getFigure(), figure.getIndexSouthWest()),
				Cursors.SIZENS);

		handles.add(bandHandle);
		handleLayer.add(bandHandle);

		for (int c = figure.getIndexSouthWest() + 1; c < figure
				.getIndexSouthEast(); c++) {
			bandHandle = new LaneResizeHandle(editPart, new SplinePointLocator(
					editPart.getFigure(), c), Cursors.SIZEALL);
			handles.add(bandHandle);
			handleLayer.add(bandHandle);
		}

		bandHandle = new LaneResizeHandle(editPart, new SplinePointLocator(
				editPart.getFigure(), figure.getIndexSouthEast()),
				Cursors.SIZENS);

		handles.add(bandHandle);
		handleLayer.add(bandHandle);

		bandHandle = new LaneResizeHandle(editPart, new SplinePointLocator(
				editPart.getFigure(), figure.getIndexNorthEast()),
				Cursors.SIZENS);
		handles.add(bandHandle);
		handleLayer.add(bandHandle);

		// Runs from NE + 1 to size() - 1; when NE is the last point, no handle is added here.
		for (int c = figure.getIndexNorthEast() + 1; c < figure
				.getPolygonPoints().size(); c++) {
			bandHandle = new LaneResizeHandle(editPart, new SplinePointLocator(
					editPart.getFigure(), c), Cursors.SIZEALL);
			handles.add(bandHandle);
			handleLayer.add(bandHandle);
		}

	}

	@Override
	public Command getCommand(final Request request) {

		// A relocation request moves the figure right away on every event, so the band follows the
		// pointer even while no command is built.
		if (strings[7].equals(request.getType())) {

			// update the graphics
			IFigure figure = editPart.getFigure();

			if (figure instanceof BandFigure) {
				((BandFigure) figure).moveVertically(
						((EditPartLocationRequest) request).getLocation(), 
						((EditPartLocationRequest) request).isVisible());
			}

			// create the command
			if (((EditPartLocationRequest) request).isEnabled()) {

				// Reached only for an enabled request; a disabled one falls through to the
				// remaining type checks and ends at super.getCommand unless another type matches.
				CompoundCommand compoundCommand = new CompoundCommand(
						Messages.ResizableShapeEditPolicyBand1D_relocateBandPeakCompoundCommandName);

				LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(),
						strings[5],
						editPart);

				// log element change
				LogElementChangeCommand logCommand = new LogElementChangeCommand(
						editPart, 14, 23);

				// A CompoundCommand runs its children in the order added, so the coordinates are
				// stored before the position update and before any ROI command.
				compoundCommand.add(new ICommandProxy(command));
				compoundCommand.add(new ICommandProxy(
						new ElementPositionCommand(((IGraphicalEditPart) getHost()).getEditingDomain(), editPart)));

				// Quantification is recomputed on the grandparent ROI part only for a visible band
				// whose quantification value is not negative; a negative value skips it.
				if (((EditPartLocationRequest) request).isVisible()
						&& AreaTypeTlcUtils.getBandFromEditPart(editPart).getQuantValue() >= 0.0) {
					compoundCommand.add(new ICommandProxy(
							new ComputeQuantificationCommand((editPart).getEditingDomain(), (RoiEditPart) editPart
									.getParent().getParent())));
				}
				// Likewise, the ROI values are cleared only for a visible band with a non-negative
				// normalization value.
				if (((EditPartLocationRequest) request).isVisible()
						&& AreaTypeTlcUtils.getBandFromEditPart(editPart).getNormValue() >= 0.0) {
					compoundCommand.add(new ICommandProxy(
							new ClearRoiValuesCommand((editPart).getEditingDomain(), (RoiEditPart) editPart
									.getParent().getParent())));
				}

				// The log entry goes in last, after all model changes.
				compoundCommand.add(logCommand);

				return compoundCommand;
			}

		}

		// A corner resize updates the figure through resizeCorner with the request's handle index,
		// location and its snapping, copying and constraint flags.
		if (strings[3].equals(request.getType())) {

			// resize corner point
			// update the graphics
			IFigure figure = editPart.getFigure();

			if (figure instanceof BandFigure) {
				((BandFigure) figure).resizeCorner(
						((ResizeBoundsRequest) request).getHandleIndex(),
					    ((ResizeBoundsRequest) request).getLocation(),
					    ((ResizeBoundsRequest) request).isSnapping(),
					    ((ResizeBoundsRequest) request).isCopying(),
					    ((ResizeBoundsRequest) request).isConstrained());
			}

			// create the command
			if (((ResizeBoundsRequest) request).isDragging()) {

				// A command is built only while the request reports dragging; otherwise the change
				// stays graphical and control falls through.
				CompoundCommand compoundCommand = new CompoundCommand(
						Messages.Command_resizeCompound);
				LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) getHost()).getEditingDomain(),
						strings[2],
						editPart);

				// log element change
				LogElementChangeCommand logCommand = new LogElementChangeCommand(
						editPart, 14, 22);

				compoundCommand.add(new ICommandProxy(command));
				compoundCommand.add(new ICommandProxy(
						new ElementPositionCommand(((IGraphicalEditPart) getHost()).getEditingDomain(), editPart)));
				
				// Unlike the relocation case, visibility is not checked here; only the sign of the
				// band's values decides.
				if (AreaTypeTlcUtils.getBandFromEditPart(editPart).getQuantValue() >= 0.0) {
					compoundCommand.add(new ICommandProxy(
							new ComputeQuantificationCommand((editPart).getEditingDomain(), (RoiEditPart) editPart
									.getParent().getParent())));
				}
				
				if (AreaTypeTlcUtils.getBandFromEditPart(editPart).getNormValue() >= 0.0) {
					compoundCommand.add(new ICommandProxy(new ClearRoiValuesCommand((editPart).getEditingDomain(),
							(RoiEditPart) editPart.getParent().getParent())));
				}

				compoundCommand.add(logCommand);

				return compoundCommand;
			}

		}

		// Removing a bend point changes no graphics here and always returns a command that removes
		// the coordinate at the request's handle index, so the request must be a
		// ResizeBoundsRequest.
		if (strings[4].equals(request.getType())) {

			// remove bend point
			// create the command
			CompoundCommand compoundCommand = new CompoundCommand(
					Messages.ResizableShapeEditPolicyBand1D_removeBendPointCompoundCommandName);

			LICommandRemoveCoordinate command = new LICommandRemoveCoordinate(
					((IGraphicalEditPart) getHost()).getEditingDomain(),
					strings[6],
					editPart, ((ResizeBoundsRequest) request)
							.getHandleIndex());

			LogElementChangeCommand logCommand = new LogElementChangeCommand(
					editPart, 14, 30);

			compoundCommand.add(new ICommandProxy(command));
			compoundCommand.add(new ICommandProxy(new ElementPositionCommand(
					((IGraphicalEditPart) getHost()).getEditingDomain(),
					editPart)));
			
			// The same non-negative tests decide the ROI recompute and clear steps as for a
			// resize.
			if (AreaTypeTlcUtils.getBandFromEditPart(editPart).getQuantValue() >= 0.0) {
				compoundCommand
						.add(new ICommandProxy(new ComputeQuantificationCommand((editPart).getEditingDomain(),
								(RoiEditPart) editPart.getParent().getParent())));
			}
			
			if (AreaTypeTlcUtils.getBandFromEditPart(editPart).getNormValue() >= 0.0) {
				compoundCommand.add(new ICommandProxy(new ClearRoiValuesCommand((editPart).getEditingDomain(),
						(RoiEditPart) editPart.getParent().getParent())));
			}

			compoundCommand.add(logCommand);

			return compoundCommand;

		}
		
		// Any other request type, or a relocation or resize that built no command, gets the
		// inherited ResizableShapeEditPolicy behaviour.
		return super.getCommand(request);
	}
	
	/**
	 * Holds eight entries filled once by the static block below. Index 0 is the handle layer key
	 * and index 1 the workflow key; indices 3, 4 and 7 are matched against request types, and 2, 5
	 * and 6 are passed to the coordinate commands.
	 */
	private static final String[] strings = new String[8];

	// decodes the XOR-encoded string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };

		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			int num = 0;

			while (num < chars.length) {
				int c3;

				// The key repeats every five characters: character num is XORed with the key
				// chosen by num % 5, so positions 0 and 5 share a key.
				switch (num % 5) {
				case 0:
					c3 = 'I';
					break;
				case 1:
					c3 = 'A';
					break;
				case 2:
					c3 = 'B';
					break;
				case 3:
					c3 = 16;
					break;
				default:
					c3 = 'A';
				}
				chars[num] = (char) (chars[num] ^ c3);
				num++;
			}

			// Interning makes each result the canonical instance of its value; the lookups above
			// compare with equals, so they do not depend on it.
			strings[i] = new String(chars).intern();
		}
	}

}
