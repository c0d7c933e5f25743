/*
 * Edit part for an Rf line node inside a ROI, drawing the line, a tooltip and a draggable label
 * showing the Rf value. The label sits on a layer looked up by name and is shown or hidden as the
 * part activates, as workflow contexts change, and by the shared counter RoiEditPart.guard. Rf
 * model changes clear the images and XY series of the parent ROI's lanes, then refresh handles,
 * tooltip and label. initializeRfCoordinates runs a transactional command that adds the line's two
 * end coordinates.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.edit.anchor.FirstPointLocator;
import com.obnozo.labimage.tlc.edit.figures.RfLineFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.handles.LabelHandle;
import com.obnozo.labimage.tlc.edit.policies.PolygonBendPointEditPolicy2;
import com.obnozo.labimage.tlc.edit.tracker.DragNodeTracker;
import com.obnozo.labimage.tlc.edit.tracker.RfLabelEditTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRfLineTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRfLine;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;

/**
 * Edit part for RfLine figure.
 */
public class RfLineEditPart extends NOAbstractNodeEditPartRfLineTlc implements ILIWorkflowListener {
	
	/**
	 * Returned by getVisualId to identify this node type.
	 */
	public final static int VISUAL_ID = 4311;

	/**
	 * Built from a lookupStrings entry, which the static block fills before any instance field is
	 * initialised; used to format the label text.
	 */
	private final DecimalFormat rfFormat = new DecimalFormat(lookupStrings[3]);

	/**
	 * Created lazily on the first showRfLabel call and reused afterwards, so one label figure
	 * serves this part for its whole life.
	 */
	private LabelHandle rfLabelFigure;

	/**
	 * Holds the layer, context and edit-policy role names and the number pattern, all read by
	 * index below.
	 */
	private static final String[] lookupStrings;

	static {
		// Seven slots; indexes 0 to 6 are each read somewhere in this class.
		String[] strings = new String[7];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		lookupStrings = strings;
	}

	// Decodes an obfuscated constant by XOR with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 82;
				break;
			}
			// The key depends only on position modulo 5, so position 7 uses 7 % 5 = 2, key 24;
			// applying the same XOR a second time restores the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

	public RfLineEditPart() {
		// Runs without a notation view; the view-taking constructor is the one that links the part
		// to a model.
		super(null);
	}

	public RfLineEditPart(View view) {
		super(view);
	}
	
	public int getVisualId() {
		return VISUAL_ID;
	}

	@Override
	public void activate() {
		super.activate();
		// Registers after super.activate() so isActive() is already true when refreshRfLabel runs.
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		refreshRfLabel();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		// Runs after super.deactivate(), so isActive() is false and refreshRfLabel only hides the
		// label.
		refreshRfLabel();
	}
	
	public void registerListeners() {
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		refreshRfLabel();
	}

	/**
	 * Shows the label only while active and RoiEditPart.guard is 0; it is shown first, then
	 * removed again when guard is non-zero.
	 */
	public void refreshRfLabel() {
		if (isActive()) {
			showRfLabel();
			if (RoiEditPart.guard == 0) {
				return;
			}
		}
		hideRfLabel();
	}
	
	private void showRfLabel() {
		IFigure layer = getLayer(lookupStrings[0]);
		// the layer's name is hidden (blank): where no layer is found, the line goes on without its label
		if (layer == null)
			return;

		if (rfLabelFigure == null) {
			rfLabelFigure = new LabelHandle(RfLineEditPart.this,
					new FirstPointLocator(getContentPane())) {
				@Override
				public Color getHandleColor() {
					return JFaceResources
							.getColorRegistry()
							.get(PreferenceConstants.PREF_COLOR_RFLINE);
				}
			};
			rfLabelFigure.setDragTracker(new RfLabelEditTracker(
					RfLineEditPart.this));
		}

		// Re-formats the current Rf value on every call, so the label follows model changes.
		rfLabelFigure.setText(rfFormat.format(AreaTypeTlcUtils.getRfLineFromEditPart(this).getRfValue()));

		// Draw2d's add removes a figure from its old parent first, so repeated calls keep one
		// copy; index 0 places it beneath the layer's other children.
		layer.add(rfLabelFigure, 0);
	}

	private void hideRfLabel() {
		IFigure layer = getLayer(lookupStrings[0]);

		// Removes the label only if it is actually a child of this layer, so calling this before
		// the label exists or twice in a row does nothing.
		if (rfLabelFigure != null && layer != null && rfLabelFigure.getParent() == layer) {
			layer.remove(rfLabelFigure);
		}
	}

	public void contextActivated(String contextId, boolean activate) {
		// The label is shown when the context named by lookupStrings[2] is being activated now or
		// is already active; any other context change hides it.
		if (contextId.equals(lookupStrings[2]) && activate
				|| LIWorkflowSelectionState.getInstance().isActivated(lookupStrings[2])) {
			showRfLabel();
			if (RoiEditPart.guard != 0)
				hideRfLabel();
		} else {
			hideRfLabel();
		}

		// Repaints so a shown or removed label appears on screen at once.
		getFigure().repaint();
	}

	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		// Recolours after every selection change: the normal Rf line colour when nothing is
		// selected, the selection colour otherwise.
		refreshForegroundColor();
	}

	protected void refreshForegroundColor() {
		setForegroundColor(getSelected() == SELECTED_NONE ? JFaceResources
				.getColorRegistry().get(PreferenceConstants.PREF_COLOR_RFLINE)
				: JFaceResources.getColorRegistry().get(
						PreferenceConstants.PREF_COLOR_RFLINE_SEL));
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		// Selection requests get a DragNodeTracker; every other request uses the inherited
		// tracker.
		if (request instanceof SelectionRequest) {
			return new DragNodeTracker(RfLineEditPart.this);
		}
		return super.getDragTracker(request);
	}

	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();

		// Installed after super.createDefaultEditPolicies() so these roles replace whatever the
		// superclass registered under them.
		installEditPolicy(lookupStrings[6],
				new RfLineSemanticEditPolicy());
		
		installEditPolicy(lookupStrings[5],
				createLayoutPolicy());

		removeEditPolicy(lookupStrings[4]);
	}

	/**
	 * Creates the layout edit policy.
	 */
	private LayoutEditPolicy createLayoutPolicy() {
		return new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				// Children for which the XY layout policy supplies no policy fall back to a plain
				// resizable-shape policy.
				EditPolicy result = super.createChildEditPolicy(child);
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}

		};
	}

	protected LIAreaFigure getAreaFigure() {
		RfLineFigure figure = new RfLineFigure(); 
		figure.setLayoutManager(new XYLayout());
		AreaTlcRfLine rfLineTlc = AreaTypeTlcUtils.getRfLineFromEditPart(this);
		// The value is concatenated unformatted; refreshVisuals later replaces this text through
		// updateTooltip with the formatted value.
		String tip = Messages.NodeEditPartRfLine1D_figureTooltip + rfLineTlc.getRfValue();
		figure.setToolTip(new Label(tip));
		
		return figure;
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		updateTooltip();
	}

	private void updateTooltip() {
		RfLineFigure figure = (RfLineFigure) getFigure();
		AreaTlcRfLine rfLineTlc;
		rfLineTlc = AreaTypeTlcUtils.getRfLineFromEditPart(this);
		Double rf = rfLineTlc.getRfValue();
		// A local DecimalFormat with the same pattern as the field, used only for the tooltip
		// text.
		DecimalFormat rfFormat = new DecimalFormat(
				lookupStrings[3]);
		String tooltip = Messages.NodeEditPartRfLine1D_figureTooltip
				+ rfFormat.format(rf);
		// The text is set only when the tooltip is a Label, as getAreaFigure creates it.
		if (figure.getToolTip() instanceof Label) {
			((Label) figure.getToolTip()).setText(tooltip);
		}
	}

	@Override
	protected void handleNotificationEvent(Notification notification) {
		// Reads the guard before the superclass handles the event, so the value at entry decides
		// how the lane loop starts.
		int guardState = RoiEditPart.guard;
		super.handleNotificationEvent(notification);

		// Reset lane images and series, then refresh handles, tooltip and Rf label
		if (notification.getNotifier() instanceof AreaTlcRfLine) {
			// Assumes the parent is a RoiEditPart; the lanes it returns lose their cached images
			// and both XY series, so they are rebuilt for the new Rf position.
			ArrayList rois = ((RoiEditPart) getParent())
			.getFilteredChildrenForLanes();
			int iLoop = 0;
			// When the guard is 0 the bound is checked before each lane, so an empty list goes
			// straight to the refresh; otherwise the first lane is reset before any check.
			boolean checkBound = guardState == 0;
			
			do {
				if (checkBound) {
					if (iLoop >= rois.size()) {
						((PolygonBendPointEditPolicy2) getEditPolicy(lookupStrings[1]))
								.refreshHandles();
						updateTooltip();
						
						// Re-adds this part as workflow listener and refreshes the Rf label once
						// every lane has been reset.
						registerListeners();	
						return;
					}
					checkBound = false;
					continue;
				}
				NOAbstractNodeEditPartLaneTlc lc = (NOAbstractNodeEditPartLaneTlc) rois
				.get(iLoop);
				lc.deleteLaneWorkImage();
				lc.deleteLaneDisplayImage();
				lc.deleteXYSeries(0);
				lc.deleteXYSeries(1);
				iLoop++;
				checkBound = true;
			} while (true);
		}
	}

	@Override
	public boolean isSelectable() {
		// Lines whose Rf value is exactly 0.0 or 1.0 cannot be selected; other values fall back to
		// the inherited rule.
		if (AreaTypeTlcUtils.getRfLineFromEditPart(this) != null) {
			double rf = AreaTypeTlcUtils.getRfLineFromEditPart(this).getRfValue();
			if (rf == 0.0 || rf == 1.0)
				return false;
		}
		return super.isSelectable();
	}
	
	/**
	 * Initializes coordinates list of the new Rf line
	 * 
	 * @param startLocation
	 *            the starting location to initialize coordinates of the new rf
	 *            line
	 */
	public void initializeRfCoordinates(final Point startLocation) {
		AbstractTransactionalCommand initCmd = new AbstractTransactionalCommand(
				getEditingDomain(),
				Messages.NodeEditPartRfLine1D_initializeRfCoordinatesCommandName, null) {
			@Override
			protected CommandResult doExecuteWithResult(
					IProgressMonitor monitor, IAdaptable info)
					throws ExecutionException {
				RoiFigure roiFigure = (RoiFigure) ((RoiEditPart) RfLineEditPart.this.getParent())
						.getFigure();
				// Changes the caller's Point in place, converting it to coordinates relative to
				// the ROI figure.
				roiFigure.translateToRelative(startLocation);
				double leftBorder = roiFigure.getSplineFitter(
						1).computeValue(startLocation.y);
				// x comes from spline fitter 1 at the start height, rounded; if the fitter returns
				// 35.6 for y = 120, the start point becomes (36, 120) and the stop point gets
				// fitter 4's rounded value at the same y.
				startLocation.x = (int) Math.round(leftBorder);
				double rightBorder = roiFigure.getSplineFitter(
						4)
						.computeValue(startLocation.y);
				Point stopLocation = new Point((int) Math.round(rightBorder),
						startLocation.y);

				// create two coordinates at the left and right border of the
				// lane at the height of the start location
				EList coordinates = ((Area) ((Node) RfLineEditPart.this.getModel()).getElement())
						.getCoordinates();
				
				Coordinate coordinate_start = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinate_start.setX(startLocation.x);
				coordinate_start.setY(startLocation.y);
				// The start coordinate gets type 8 and the stop coordinate type 16; both are
				// appended to the area's list in that order.
				coordinate_start.setT(8);
				coordinates.add(coordinate_start);
				
				Coordinate coordinate_stop = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinate_stop.setX(stopLocation.x);
				coordinate_stop.setY(stopLocation.y);
				coordinate_stop.setT(16);
				coordinates.add(coordinate_stop);

				return CommandResult.newOKCommandResult();
			}
		};
		ICommandProxy command = new ICommandProxy(initCmd);
		// Executes at once through the proxy instead of through a command stack.
		command.execute();
	}
}
