package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.tlc.edit.figures.GrimaceLineFigure;
import com.obnozo.labimage.tlc.edit.policies.PolygonBendPointEditPolicy;
import com.obnozo.labimage.tlc.edit.tracker.CloneAwareDragTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcGrimaceLine;

import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;

/**
 * EditPart for the {@link GrimaceLineFigure} element.
 */
public class AreaGrimaceLineEditPart extends LIAbstractAreaNodeEditPart implements ILIChartingContributer {

	/**
	 * The visual id.
	 */
	public static final int VISUAL_ID = 4321;

	/**
	 * Encoded edit policy role keys, decoded once at class initialization.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes a string by XOR-ing each character with a repeating key.
	 * 
	 * @param s
	 *            encoded string
	 * @return decoded string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor without view.
	 */
	public AreaGrimaceLineEditPart() {
		super(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param view
	 *            View
	 */
	public AreaGrimaceLineEditPart(View view) {
		super(view);
	}

	/**
	 * Returns the visual id.
	 * 
	 * @return the visual id
	 */
	public int getVisualId() {
		return VISUAL_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		refreshForegroundColor();
	}

	/**
	 * Refresh the foreground color.
	 */
	protected void refreshForegroundColor() {
		this.setForegroundColor((this.getSelected() == SELECTED_NONE) ? JFaceResources.getColorRegistry().get(
				PreferenceConstants.PREF_COLOR_GRIMACELINE) : JFaceResources.getColorRegistry().get(
				PreferenceConstants.PREF_COLOR_GRIMACELINE_SEL));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		
		if (request instanceof SelectionRequest) {
			return new CloneAwareDragTracker(this);
		}
		
		return super.getDragTracker(request);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(STRINGS[1], new LaneDestroyEditPolicy());
		installEditPolicy(STRINGS[2], createLayoutEditPolicy());
		removeEditPolicy(STRINGS[3]);
	}

	/**
	 * Creates the layout edit policy.
	 * 
	 * @return LayoutEditPolicy
	 */
	private LayoutEditPolicy createLayoutEditPolicy() {
		return new GrimaceLineLayoutEditPolicy(this);
	}

	/**
	 * Creates the area figure with an XY layout.
	 * 
	 * @return the area figure
	 */
	protected LIAreaFigure getAreaFigure() {
		GrimaceLineFigure figure = new GrimaceLineFigure();
		XYLayout xyLayout = new XYLayout();
		figure.setLayoutManager(xyLayout);
		return figure;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleNotificationEvent(Notification notification) {
		super.handleNotificationEvent(notification);

		if (notification.getNotifier() instanceof AreaTlcGrimaceLine) {
			// delete eventual lane work image
			Lane1DEditPart lane1dEditPart = (Lane1DEditPart) this.getParent();
			lane1dEditPart.deleteLaneWorkImage();
			// delete eventual lane display image
			lane1dEditPart.deleteLaneDisplayImage();
			// delete eventual xy series
			lane1dEditPart.deleteXYSeries(0);
			lane1dEditPart.deleteXYSeries(1);
			((PolygonBendPointEditPolicy) this.getEditPolicy(STRINGS[0])).refreshSelectionHandles();
		}

	}

	/**
	 * Adds the coordinates of a new point of the grimace line to the area by executing a command.
	 * 
	 * @param newpoint
	 *            the new point
	 */
	public void addCoordinates(Point newpoint) {

		// Create abstract transactional command
		AddCoordinatesCommand addCoordinatesCommand = new AddCoordinatesCommand(this, getEditingDomain(),
				Messages.NodeEditPartGrimaceLine1D_initGrimacelineCommand, null, newpoint);

		// Create command proxy
		ICommandProxy commandProxy = new ICommandProxy(addCoordinatesCommand);

		// Execute command
		commandProxy.execute();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LIChartInput getChartInput() {
		// forward the request to the parent edit part
		return ((Lane1DEditPart) getParent()).getChartInput();
	}

}
