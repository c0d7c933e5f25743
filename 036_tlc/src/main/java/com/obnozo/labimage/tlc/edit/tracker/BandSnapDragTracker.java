package com.obnozo.labimage.tlc.edit.tracker;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RfLineFigure;
import com.obnozo.labimage.tlc.edit.handles.LaneBendHandle2;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.requests.BendPointLocationRequest;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

/**
 * A drag tracker for the bands, handles snapping to other bands peaks.
 */
public class BandSnapDragTracker extends SimpleDragTracker{

	/** The mouse handler. */
	private final LaneBendHandle2 mouseHandler;

	/**
	 * Instantiates a new band snap drag tracker.
	 *
	 * @param tBendpointEditPart the t bendpoint edit part
	 * @param testLayerEditPart the polygon part
	 * @param tPointIndex the t point index
	 */	
	public BandSnapDragTracker(LaneBendHandle2 tBendpointEditPart,
			GraphicalEditPart testLayerEditPart, final int tPointIndex) {
		mouseHandler = tBendpointEditPart;

		polygonPart = testLayerEditPart; 
		pointIndex = tPointIndex;
	}

	public static final String commandName = decode(""); //$NON-NLS-1$

	public static final String requestType = decode(""); //$NON-NLS-1$

	/** The polygon part. */
	private GraphicalEditPart polygonPart;

	/** The point index. */
	private int pointIndex;
	
	private static final String[] keys = new String[]{
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode("") //$NON-NLS-1$
	};

	/**
	 * Restores a string stored with a repeating five-value XOR key.
	 *
	 * @param encoded the stored string
	 * @return the restored string
	 */
	private static String decode(String encoded) {
		int[] key = {4, 25, 83, 75, 105};
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ key[index % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean handleDragInProgress() {
		if (!isRequestAllowed()) {
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}

	/**
	 * Checks if is request allowed.
	 *
	 * @return true, if is request allowed
	 */
	private boolean isRequestAllowed(){
		return true;
	}

	/**
	 * Gets the command name.
	 *
	 * @return the command name
	 */
	@Override
	protected String getCommandName() {
		return commandName;
	}

	/**
	 * Creates the source request.
	 *
	 * @return the source request
	 */
	@Override
	protected Request createSourceRequest() {
		BendPointLocationRequest request = new BendPointLocationRequest();
		return request;
	}

	/**
	 * Gets the command.
	 *
	 * @return the command
	 */
	@Override
	protected Command getCommand() {
		int counter = ValueEditTracker.counter;
		List operationSet = getOperationSet();
		CompoundCommand compoundCmd = new CompoundCommand();
		compoundCmd.setDebugLabel(keys[0]);
		// while the counter is set the first part is taken without a size check
		for (int i = 0; (i == 0 && counter != 0) || i < operationSet.size(); i++) {
			EditPart part = (EditPart) operationSet.get(i);
			compoundCmd.add(part.getCommand(getSourceRequest()));
		}
		return compoundCmd.unwrap();
	}

	/**
	 * Handle button up.
	 *
	 * @param button the button
	 * @return true, if successful
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		// Apply modifier
		if (getCurrentInput().isModKeyDown(SWT.MOD3) && // alt key
				pointIndex != 0 && // not the first point
				pointIndex != ((RfLineFigure) polygonPart.getFigure())
				.getPolygonPoints().size() - 1) // not the last point
		{
			applyModifierRequest();
			if (ValueEditTracker.counter == 0) {
				setCurrentCommand(getCommand());
				executeCurrentCommand();
				return true;
			}
		}

		if (!isRequestAllowed()) {
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}

	/**
	 * Apply modifier request.
	 */
	protected void applyModifierRequest(){
		if (polygonPart.getFigure() instanceof NodeFigure) {
			BendPointLocationRequest request = (BendPointLocationRequest) getSourceRequest();
			request.setPosition(pointIndex);
			request.setLocation(getLocation());
			request.setType(requestType);
			request.setLocked(true);
		}
	}

	/**
	 * Update source request.
	 */
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (polygonPart.getFigure() instanceof NodeFigure) {
			BendPointLocationRequest request = (BendPointLocationRequest) getSourceRequest();
			request.setPosition(pointIndex);
			request.setLocation(getSnappedLocation());
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setLocked(false);
				if (ValueEditTracker.counter == 0)
					return;
			}
			request.setLocked(true);
		}
	}

	/**
	 * Gets the snapped location.
	 *
	 * @return the snapped location
	 */
	private Point getSnappedLocation(){
		int counter = ValueEditTracker.counter;
		Point location = getLocation().getCopy();
		IPreferenceStore store = Activator.getDefault()
		.getPreferenceStore();
		if (store
				.getBoolean(keys[1]) && polygonPart.getParent() instanceof RoiEditPart) {
			RoiEditPart gel = (RoiEditPart) polygonPart
			.getParent();
			gel.getFigure().translateToRelative(location);
			Iterator iter = gel.getChildren().iterator();
			// while the counter is set the first child is taken without a check
			if (counter != 0 || iter.hasNext()) {
				do {
					EditPart child = (EditPart) iter.next();
					if (child instanceof Lane1DEditPart) {
						LaneFigure figure = (LaneFigure) ((Lane1DEditPart) child)
						.getFigure();
						if (figure.getBounds().x <= location.x
								&& figure.getBounds().x
								+ figure.getBounds().width >= location.x) {
							Iterator iterator = child.getChildren()
							.iterator();
							if (counter != 0 || iterator.hasNext()) {
								do {
									EditPart newChild = (EditPart) iterator
									.next();
									if (newChild instanceof PeakBandEditPart) {
										ILIEditor editor = LIEditorUtil.getLastEditor();
										double zoomlevel = 1;
										if (editor instanceof OutlineDiagramEditor) {
											OutlineDiagramEditor ide = (OutlineDiagramEditor) editor;
											zoomlevel = ide.getZoomManager()
											.getZoom();
										}
										final int tolerance = (int) (store
												.getInt(keys[2]) / zoomlevel);

										if (Math
												.abs(AreaTypeTlcUtils.getBandFromEditPart(
														(NodeEditPart) newChild)
														.getPeakX()
														- location.x) < tolerance
														&& Math
														.abs(AreaTypeTlcUtils
																.getBandFromEditPart(
																		(NodeEditPart) newChild)
																		.getPeakY()
																		- location.y) < tolerance) {
											location = new Point(AreaTypeTlcUtils
													.getBandFromEditPart(
															(NodeEditPart) newChild)
															.getPeakX(),
															AreaTypeTlcUtils.getBandFromEditPart(
																	(NodeEditPart) newChild)
																	.getPeakY());
											gel.getFigure().translateToAbsolute(
													location);
											return location;
										}
									}
								} while (iterator.hasNext());
							}
						}
					}
				} while (iter.hasNext());
			}

		}
		return getLocation();
	}
}
