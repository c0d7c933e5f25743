/*
 * Controls one peak band inside a lane. It builds the band's figure and keeps its polygon, anchor
 * point, colour and tooltip in step with model notifications. While the matching workflow contexts
 * are active, it puts quant and norm overlay handles on a separate layer. setPeakFromPoint turns a
 * point into a band: it reads a row-average profile of the background image under the parent lane,
 * searches it for a peak between the neighbouring bands, and writes the peak and four corners into
 * the model inside an editing-domain command. Which overlays appear depends on the band's marker
 * flags and on the workflow selection state, which the part listens to while active.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.chart2.ChartSelectionFigure;
import com.obnozo.labimage.tlc.edit.anchor.CopyPointLocator;
import com.obnozo.labimage.tlc.edit.anchor.ZoomedPointLocator;
import com.obnozo.labimage.tlc.edit.figures.BandFigure;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.handles.LabelHandle;
import com.obnozo.labimage.tlc.edit.handles.NormalHandle;
import com.obnozo.labimage.tlc.edit.handles.QuantHandle;
import com.obnozo.labimage.tlc.edit.policies.ResizableBandEditPolicy;
import com.obnozo.labimage.tlc.edit.tracker.ValueEditTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartBandTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;

import ij.ImagePlus;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;

public class PeakBandEditPart extends NOAbstractNodeEditPartBandTlc implements ILIChartingContributer, ILIWorkflowListener {

	public static final int VISUAL_ID = 4320;
	/**
	 * Created the first time quant overlays are shown, then reused. Its tooltip and the label text
	 * are refreshed on every add.
	 */
	private QuantHandle quantHandle;
	private LabelHandle quantLabel;
	private NormalHandle normHandle;
	private ChartSelectionFigure peakData;
	
	/**
	 * Seven names filled in once at class load. The code uses index 2 as a layer name, indexes 3
	 * to 6 as edit-policy roles, and indexes 0 and 1 as workflow context ids for the norm and
	 * quant overlays.
	 */
	private static final String[] workflowContextIds;

	static {
		String[] masked = {"", "", "", "", "", "", ""};
		workflowContextIds = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			workflowContextIds[i] = unmask(masked[i]);
		}
	}

	/*
	 * reverses the XOR masking of the string constants
	 */
	private static String unmask(String masked) {
		// Each character is XORed with one of five keys, chosen by its position modulo 5, so
		// positions 0, 5, 10 and so on share a key. Interning the result lets equal context ids
		// share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PeakBandEditPart() {
		super(null);
	}

	/**
	 * Recolours right away, so a selection change shows without waiting for a model notification.
	 */
	public void setSelected(int value) {
		super.setSelected(value);
		refreshForegroundColor();
	}
	
	protected void refreshForegroundColor() {
		// Uses the band colour when unselected and the selected-band colour for any other
		// selection value, both read from the JFace colour registry under preference keys.
		if (getSelected() == SELECTED_NONE) {
			setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND));
		} else {
			setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND_SEL));
		}
	}
	
	@Override
	public void setFigurePolygonFromAreaCoordinates() {
		// The polygon is built first, and then the figure's anchor is moved to the model's stored
		// peak (peakX, peakY).
		super.setFigurePolygonFromAreaCoordinates();
		((BandFigure) getContentPane()).setAnchorPoint(new Point(AreaTypeTlcUtils.getBandFromEditPart(this).getPeakX(), AreaTypeTlcUtils.getBandFromEditPart(this).getPeakY()));
	}
		
	protected void handleNotificationEvent(Notification event) {
		super.handleNotificationEvent(event);
		// Only changes sent by an AreaTlcPeak model object trigger a full figure refresh. Other
		// notifications are left to the superclass.
		if (event.getNotifier() instanceof AreaTlcPeak) {
			refreshFigure();
		}
	}
		
	/**
	 * Refreshes the figure based on the current model settings.
	 */
	public void refreshFigure() {
		ResizableBandEditPolicy policy = (ResizableBandEditPolicy)getEditPolicy(workflowContextIds[6]);
		// the policy's role is hidden (blank): where the band has no such policy, it goes on without handles to update
		if (policy != null)
			policy.updateSelectionHandles();
		// Marker bands subscribe to workflow changes, so their overlays can follow context
		// switches. The rebuild then runs in a fixed order: polygon, overlays, tooltip, repaint.
		if (AreaTypeTlcUtils.getBandFromEditPart(this).isQuantMarker() || AreaTypeTlcUtils.getBandFromEditPart(this).isNormMarker()) {
			LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		}
		setFigurePolygonFromAreaCoordinates();
		updateOverlayFigures();
		getFigure().setToolTip(new Label(AreaTypeTlcUtils.getBandFromEditPart(this).getName()));
		getFigure().repaint();
	}
	
	public void updateOverlayFigures() {
		// An overlay is on only when the band exists, carries that marker flag, and its context
		// (index 1 for quant, index 0 for norm) is active. When an overlay is off, each handle is
		// removed only if it currently sits on that layer, so handles never created or already
		// removed are skipped.
		boolean quantON = (AreaTypeTlcUtils.getBandFromEditPart(this) != null) && AreaTypeTlcUtils.getBandFromEditPart(this).isQuantMarker() && LIWorkflowSelectionState.getInstance().isActivated(workflowContextIds[1]);
		boolean normON = (AreaTypeTlcUtils.getBandFromEditPart(this) != null) && AreaTypeTlcUtils.getBandFromEditPart(this).isNormMarker() && LIWorkflowSelectionState.getInstance().isActivated(workflowContextIds[0]);
		IFigure fig = getLayer(workflowContextIds[2]);
		if (quantON) {
			addQuantFigures();
		} else {
			if (quantHandle != null && quantHandle.getParent() == fig) {
				fig.remove(quantHandle);
			}
			if (quantLabel != null && quantLabel.getParent() == fig) {
				fig.remove(quantLabel);
			}
		}
		if (normON) {
			addNormFigure();
		} else {
			if (normHandle != null && normHandle.getParent() == fig) {
				fig.remove(normHandle);
			}
		}
	}
	
	private void addQuantFigures() {
		IFigure fig = getLayer(workflowContextIds[2]);
		if (quantHandle == null) {
			// Both handles follow the content pane. The quant handle uses a copied point, the
			// label a zoom-aware point. Dragging the label starts a ValueEditTracker.
			quantHandle = new QuantHandle(this, new CopyPointLocator(getContentPane()), Cursors.HAND);
		}
		quantHandle.setToolTip(new Label("" + AreaTypeTlcUtils.getBandFromEditPart(this).getQuantValue()));
		fig.add(quantHandle);
		if (quantLabel == null) {
			quantLabel = new LabelHandle(this, new ZoomedPointLocator(getContentPane()));
			quantLabel.setDragTracker(new ValueEditTracker(this));
		}
		// Uses the default-locale number format, fixed to two decimals. For example, a quant value
		// of 3.5 shows as "3.50" or "3,50" depending on locale.
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		quantLabel.setText(df.format(AreaTypeTlcUtils.getBandFromEditPart(this).getQuantValue()));
		fig.add(quantLabel);
	}
	
	private void addNormFigure() {
		IFigure fig = getLayer(workflowContextIds[2]);
		if (normHandle == null) {
			normHandle = new NormalHandle(this, new CopyPointLocator(getContentPane()), Cursors.HAND);
		}
		fig.add(normHandle);
	}
	

	public DragTracker getDragTracker(Request request) {
		// Every request gets a new selection tracker for this part, whatever kind of request it
		// is.
		return new SelectEditPartTracker(this);
	}	
	
	protected void createDefaultEditPolicies() {
		// Runs after the superclass defaults, so the layout and destroy policies installed here
		// replace any under the same roles, and the role at index 5 is cleared.
		super.createDefaultEditPolicies();
		installEditPolicy(workflowContextIds[4], createLayoutEditPolicy());			
		installEditPolicy(workflowContextIds[3], new ChildDestroyEditPolicy());
		removeEditPolicy(workflowContextIds[5]); 
	}

	private LayoutEditPolicy createLayoutEditPolicy() {
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			protected EditPolicy createChildEditPolicy(EditPart child) {
				// Children that get no policy from the XY layout still receive a resizable shape
				// policy, so every child can be selected and resized.
				EditPolicy result = super.createChildEditPolicy(child);
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}

		};
		return lep;
	}

	protected LIAreaFigure getAreaFigure() {
		LIAreaFigure figure = new BandFigure();
		// The XY layout places child figures by their rectangle constraints. The tooltip is the
		// localized prefix followed by the area's name.
		figure.setLayoutManager(new XYLayout());
		// tooltip with the area name
		Area area = (Area) ((Node)getModel()).getElement();
		String areaName = area.getName();
		String toolTipName = Messages.NodeEditPartBand1d_tooltip  + areaName;
		figure.setToolTip(new Label(toolTipName));
		return figure;
	}
	
	public int getVisualId() {
		return VISUAL_ID;
	}	
	
	/**
	 * mouse is a point on the lane. When sourceMouse is true it is in absolute coordinates and is
	 * converted in place. When snap is false, the peak row stays at the given y instead of the
	 * profile maximum.
	 */
	public void setPeakFromPoint(final Point mouse, final boolean snap, final boolean sourceMouse) {
		AbstractTransactionalCommand comp = new AbstractTransactionalCommand(getEditingDomain(), 
				Messages.LaneCoordinates_inititalizeCommandName, null){

			@Override
			protected CommandResult doExecuteWithResult(
					IProgressMonitor monitor,
					IAdaptable arg1) throws ExecutionException {
				// Runs inside the editing domain, because it changes the band model's peak and
				// coordinate list.
				LaneFigure laneFigure = (LaneFigure) ((Lane1DEditPart)getParent()).getFigure();
				if (sourceMouse) {
					laneFigure.translateToRelative(mouse);
				}
				int y = mouse.y;
				Lane1DEditPart lep = (Lane1DEditPart)getParent();
				Project project = (Project) ((Diagram) ((DiagramEditPart) lep.getParent().getParent()).getModel()).getElement();
				ImagePlus backgroundImage = ProjectImageUtil.getSecondImagePlus(project);
				BackgroundProfileSource bp = new BackgroundProfileSource(backgroundImage, lep, true);
				float[] rowAverage = bp.getRowAverageProfile();
				// The neighbour limits are found in the same coordinate space as the mouse, before
				// everything is shifted by the lane's first polygon point.
				int[] neighbours = findNeighbourBounds(mouse);
				int laneY = laneFigure.getPolygonPoints().getFirstPoint().y;
				// All profile indexes are relative to the lane's top. For example, with laneY 100
				// and mouse y 150, the search starts at row 50.
				y -= laneY;
				neighbours[0] -= laneY;
				neighbours[1] -= laneY;
				int[] bounds = findPeakBounds(rowAverage, y, neighbours);
				// Converts back to lane coordinates, with the top and bottom pulled one pixel
				// inward. For example, bounds {40, 55, 70} with laneY 100 give top 141, peak 155
				// and bottom 169.
				bounds[0] = bounds[0] + laneY + 1;
				int peak = bounds[1] + laneY;
				if (!snap) {
					peak = y + laneY;
				}
				bounds[2] = bounds[2] + laneY - 1;
				//fall back to the mouse position if the peak lies on the band's top or bottom edge
				if (bounds[0] == peak || bounds[2] == peak) {
					peak = y + laneY;
				}
				// The lane's left and right spline fitters give the x of each lane edge at a given
				// row. Peak x is the midpoint of the two edges at the peak row.
				LIFitterCubicSplineInterpolation shadowLeft = laneFigure.getSplineFitter(true);
				LIFitterCubicSplineInterpolation shadowRight = laneFigure.getSplineFitter(false);
				AreaTlcPeak bandModel = (AreaTlcPeak) ((Node)getModel()).getElement();
				bandModel.setPeakY(snap ? peak : y +laneY);
				bandModel.setPeakX((int)Math.round((shadowLeft.computeValue(peak) + shadowRight.computeValue(peak)) / 2));
				// Four corners are appended to the band's existing coordinate list in this order:
				// top-left, bottom-left, bottom-right, top-right. Each gets its own fixed T value.
				List<Coordinate> coordinates = bandModel.getCoordinates();
				Coordinate c1 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c1.setX((int)Math.round(shadowLeft.computeValue(bounds[0])));
				c1.setY(bounds[0]);
				c1.setT(9);
				coordinates.add(c1);
				Coordinate c2 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c2.setX((int)Math.round(shadowLeft.computeValue(bounds[2])));
				c2.setY(bounds[2]);
				c2.setT(12);
				coordinates.add(c2);
				Coordinate c3 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c3.setX((int)Math.round(shadowRight.computeValue(bounds[2])));
				c3.setY(bounds[2]);
				c3.setT(20);
				coordinates.add(c3);
				Coordinate c4 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c4.setX((int)Math.round(shadowRight.computeValue(bounds[0])));
				c4.setY(bounds[0]);
				c4.setT(17);
				coordinates.add(c4);
				return CommandResult.newOKCommandResult();
			}
			
			/*
			 * finds the peak in the given area 
			 */
			private int[] findPeakBounds(float[] rowAverage, int peak, int[] neighbours) {
				// Starting from the peak row, the scan walks up to find where the profile flattens
				// and then down, tracking the highest row seen as the peak. It returns {top, peak,
				// bottom}.
				double crit = 0.3d; //the critical gradient for peak identification
				int minPeakDist = 5; 
				int[] result = new int[3];
				float max = rowAverage[peak];
				int peakC = peak;
				int l = peak;
				int r = peak;
				// Clamps the neighbour limits to the profile. -1 (no band above) becomes 0, and
				// MAX_VALUE minus laneY (no band below) becomes the last index.
				if (neighbours[0] < 0) {
					neighbours[0] = 0;
				}
				if (neighbours[1] > rowAverage.length - 1) {
					neighbours[1] = rowAverage.length - 1;
				}
				while (l > neighbours[0]+1) {
					// The slope equals (v[l] - v[l-2]) / 2. For example, v[l] = 10 and v[l-2] =
					// 9.6 give 0.2. That is at or below 0.3, so the scan stops here, provided the
					// row two steps up lies more than 5 rows above the current peak.
					double dR = computeSlope(l-2, rowAverage[l-2], l, rowAverage[l]);
					if (dR <= crit && peakC - (l-2) > minPeakDist) {
						result[0] = l;
						break;
					}
					if (rowAverage[l] > max) {
						max = rowAverage[l];
						peakC = l;
					}
					l--;
				}
				// A zero at this point means the upward scan reached its limit without stopping,
				// so the top becomes one row below the upper neighbour.
				if (result[0] == 0) {
					result[0] = neighbours[0] + 1;
				}
				while (r < neighbours[1]-1) {
					double dL;
					// Steps past the row chosen as the top, so the top and bottom never share a
					// start row.
					if (r == result[0]) {
						r++;
					}
					// The slope equals (v[r+2] - v[r]) / 2. The scan stops once the profile no
					// longer falls by more than 0.3 per row and the row two ahead lies more than 5
					// rows past the peak.
					dL = computeSlope(r+2, rowAverage[r+2], r, rowAverage[r]);
					if (dL >= -crit && (r+2) - peakC > minPeakDist) {
						result[2] = r;
						break;
					}
					if (rowAverage[r] > max) {
						max = rowAverage[r];
						peakC = r;
					}
					r++;
				}
				if (result[2] == 0) {
					result[2] = neighbours[1]-1;
				}
				result[1] = peakC;
				// Moves the peak one row inward when it sits on an edge. The caller later falls
				// back to the mouse row if the peak still matches an edge after the one-pixel
				// shift.
				if (result[1] == result[0]) {
					result[1]++;
				}
				if (result[1] == result[2]) {
					result[1]--;
				}
				return result;
			}
			
			private double computeSlope(double x1, double y1, double x2,
					double y2) {
				// Returns the rise over run between two points. The callers always pass x values
				// two apart, so dX is never zero.
				double dX = x1-x2;
				double dY = y1-y2;
				return dY/dX;
			}

			/*
			 * finds the positions of the top of the first band below the mouse point and the bottom of the band above
			 */
			private int[] findNeighbourBounds(Point mouse) {
				// Starts with no limits. Each other peak band tightens them: the nearest top below
				// the mouse sets the lower limit, and the nearest bottom above the mouse sets the
				// upper limit. Tops use the higher of the two north corners, bottoms the lower of
				// the two south corners.
				int[] neighbours = {-1, Integer.MAX_VALUE};
				Iterator<?> it = ((Lane1DEditPart)getParent()).getChildren().iterator();
				while (it.hasNext()) {
					EditPart ep = (EditPart)it.next();
					if (ep instanceof PeakBandEditPart && ep != PeakBandEditPart.this) {
						BandFigure bf = (BandFigure) ((AbstractGraphicalEditPart)ep).getFigure();
						int top = Math.min(bf.getPolygonPoints().getPoint(bf.getIndexNorthWest()).y, bf.getPolygonPoints().getPoint(bf.getIndexNorthEast()).y);
						int bottom = Math.max(bf.getPolygonPoints().getPoint(bf.getIndexSouthWest()).y, bf.getPolygonPoints().getPoint(bf.getIndexSouthEast()).y);
						if (top > mouse.y && top < neighbours[1]) {
							neighbours[1] = top;
						} 
						if (bottom < mouse.y && bottom > neighbours[0]) {
							neighbours[0] = bottom;
						}
					}
				}
				return neighbours;
			}
			
		};
		// Executes the command directly through a GMF proxy.
		new ICommandProxy(comp).execute();
		getFigure().setBounds(new Rectangle(10, 10, 10, 10));
	}

	public LIChartInput getChartInput() {
		// Charts come from the parent lane, so all bands in one lane share its chart input.
		return ((Lane1DEditPart)getParent()).getChartInput();
	}

	public void contextActivated(String contextId, boolean activated) {
		AreaTlcPeak bandModel = AreaTypeTlcUtils.getBandFromEditPart(this);
		// The overlay is shown if this event activates its context or the context was already
		// active, and the band has that marker. Otherwise it is removed. An event about another
		// context leaves an active overlay in place.
		if ((contextId.equals(workflowContextIds[1]) && activated || LIWorkflowSelectionState.getInstance().isActivated(workflowContextIds[1])) && bandModel.isQuantMarker()) {
			addQuantFigures();
		} else {
			removeQuantFigures();
		}
		if ((contextId.equals(workflowContextIds[0]) && activated || LIWorkflowSelectionState.getInstance().isActivated(workflowContextIds[0])) && bandModel.isNormMarker()) {
			addNormFigure();
		} else {
			removeNormFigure();
		}
		getFigure().repaint();
	}
	
	private void removeQuantFigures() {
		IFigure fig = getLayer(workflowContextIds[2]);
		if (quantHandle != null && quantHandle.getParent() == fig) {
			fig.remove(quantHandle);
		}
		if (quantLabel != null && quantLabel.getParent() == fig) {
			fig.remove(quantLabel);
		}
	}

	private void removeNormFigure() {
		IFigure fig = getLayer(workflowContextIds[2]);
		if (normHandle != null && normHandle.getParent() == fig) {
			fig.remove(normHandle);
		}
	}
	
	@Override
	public void activate() {
		super.activate();
		if (AreaTypeTlcUtils.getBandFromEditPart(this).isQuantMarker() || AreaTypeTlcUtils.getBandFromEditPart(this).isNormMarker()) {
			LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		}
		updateOverlayFigures();
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		// Unsubscribes every time, whether or not activate subscribed, and then recomputes the
		// overlays from the current model and context state.
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		updateOverlayFigures();
	}
	
	/**
	 * @return the peak data
	 */
	public ChartSelectionFigure getPeakData() {
		return peakData;
	}

	/**
	 * @param coloredArea the peak data to set
	 */
	public void setPeakData(ChartSelectionFigure coloredArea) {
		this.peakData = coloredArea;
	}	
}
