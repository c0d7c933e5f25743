package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.chart2.ChartSelectionFigure;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.lane.LaneImageUtils;
import com.obnozo.labimage.tlc.edit.parts.lane.LaneProfileUpdater;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartBandTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;
import org.jfree.data.xy.XYSeries;

/**
 * The edit part of a lane (AreaTlcRun) in a ROI. It keeps what is derived from the lane and the
 * image until the lane or its bands change: the lane's work and display images and its profile
 * and background series (index 0 and 1), which LaneProfileUpdater fills.
 */
public class Lane1DEditPart extends NOAbstractNodeEditPartLaneTlc implements ILIChartingContributer {

	public static final int VISUAL_ID = 4320;

	private ImageProcessor laneWorkImage;

	private ImageProcessor laneDisplayImage;

	private final XYSeries[] xySeries = new XYSeries[2];

	private boolean refreshPending = true;

	private boolean highlighted = false;

	public Lane1DEditPart() {
		super(null);
	}

	public Lane1DEditPart(View view) {
		super(view);
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	/**
	 * The project of the diagram the lane lies in.
	 */
	public static Project getProject(ImageDiagramEditPart diagramEditPart) {
		return (Project) ((Diagram) diagramEditPart.getModel()).getElement();
	}

	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(EditPolicyRoles.SEMANTIC_ROLE, new AreaSemanticEditPolicy());
		installEditPolicy(EditPolicyRoles.CANONICAL_ROLE, new AreaRunCanonicalEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ContainerXYLayoutEditPolicy());
	}

	protected LIAreaFigure getAreaFigure() {
		LaneFigure figure = new LaneFigure();
		figure.setLayoutManager(new XYLayout());
		return figure;
	}

	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		setForegroundColor(getSelected() == SELECTED_NONE ? JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_LANE)
				: JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_LANE_SEL));
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		Area area = (Area) ((Node) getModel()).getElement();
		if (area != null) {
			((LaneFigure) getFigure()).updateLabel(area);
			getFigure().setToolTip(new Label(area.getName()));
		}
	}

	/**
	 * A change of the lane, its coordinates or its smile-correction lines makes the derived images
	 * and series stale.
	 */
	@Override
	protected void handleNotificationEvent(Notification notification) {
		super.handleNotificationEvent(notification);
		Object notifier = notification.getNotifier();
		if (notifier instanceof AreaTlcRun || notifier instanceof Coordinate) {
			((LaneFigure) getFigure()).deleteGrimaceFitters();
			setRefreshPending(true);
		}
	}

	/**
	 * Lays a new lane across its ROI, from the ROI's top spline to its bottom spline, centred on
	 * location, and stores its coordinates. The lane is as wide as the ROI's lane width hint when
	 * useWidthHint is set and a hint is given, else as wide as the ROI's lanes on average. index is
	 * the place among the ROI's lanes the caller computed; the lanes are re-sorted afterwards.
	 */
	public void initializeLaneCoordinates(Point location, boolean translateToRelative, int index, boolean useWidthHint) {
		Point center = location.getCopy();
		if (translateToRelative) {
			getFigure().translateToRelative(center);
		}
		RoiEditPart roiPart = (RoiEditPart) getParent();
		AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(roiPart);
		int width = useWidthHint && roi.getLaneSearchWidthHint() > 0 ? (int) Math.round(roi.getLaneSearchWidthHint())
				: roiPart.getAverageAreaWidth();
		int west = center.x - width / 2;
		int east = west + width;
		RoiFigure roiFigure = (RoiFigure) roiPart.getFigure();
		ILIFitter top = roiFigure.getSplineFitter(PositionConstants.TOP);
		ILIFitter bottom = roiFigure.getSplineFitter(PositionConstants.BOTTOM);
		PointList points = new PointList();
		points.addPoint(west, (int) Math.round(top.computeValue(west)));
		points.addPoint(west, (int) Math.round(bottom.computeValue(west)));
		points.addPoint(east, (int) Math.round(bottom.computeValue(east)));
		points.addPoint(east, (int) Math.round(top.computeValue(east)));
		((LaneFigure) getFigure()).setPolygonPoints(points);
		new ICommandProxy(new LICommandSetCoordinatesFromFigure(getEditingDomain(), Messages.NodeEditPartLane1D_0, this)).execute();
		setRefreshPending(true);
	}

	/**
	 * The band edit parts among the children, in the children's order.
	 */
	public ArrayList<PeakBandEditPart> getBandChildren() {
		ArrayList<PeakBandEditPart> bands = new ArrayList<PeakBandEditPart>();
		for (Object child : getChildren()) {
			if (child instanceof PeakBandEditPart) {
				bands.add((PeakBandEditPart) child);
			}
		}
		return bands;
	}

	/**
	 * The band edit parts ordered from the top of the lane to its bottom.
	 */
	@Override
	public ArrayList<NOAbstractNodeEditPartBandTlc> getFilteredAndSortedChildrenForBands() {
		ArrayList<NOAbstractNodeEditPartBandTlc> bands = new ArrayList<NOAbstractNodeEditPartBandTlc>(getBandChildren());
		Collections.sort(bands, new Comparator<NOAbstractNodeEditPartBandTlc>() {
			@Override
			public int compare(NOAbstractNodeEditPartBandTlc b1, NOAbstractNodeEditPartBandTlc b2) {
				AreaTlcPeak p1 = AreaTypeTlcUtils.getBandFromEditPart(b1);
				AreaTlcPeak p2 = AreaTypeTlcUtils.getBandFromEditPart(b2);
				return Integer.compare(p1.getPeakY(), p2.getPeakY());
			}
		});
		return bands;
	}

	@Override
	public ImageProcessor getLaneWorkImage() {
		if (laneWorkImage == null) {
			laneWorkImage = LaneImageUtils.getLaneImage2(this, false, false, true, ImageProcessor.BILINEAR);
		}
		return laneWorkImage;
	}

	@Override
	public void setLaneWorkImage(ImageProcessor laneWorkImage) {
		this.laneWorkImage = laneWorkImage;
	}

	@Override
	public void deleteLaneWorkImage() {
		laneWorkImage = null;
	}

	public ImageProcessor getLaneDisplayImage() {
		if (laneDisplayImage == null) {
			laneDisplayImage = LaneImageUtils.getLaneImage2(this, true, false, true, ImageProcessor.BILINEAR);
		}
		return laneDisplayImage;
	}

	public void redrawLaneDisplayImage() {
		deleteLaneDisplayImage();
		getLaneDisplayImage();
	}

	@Override
	public void deleteLaneDisplayImage() {
		laneDisplayImage = null;
	}

	/**
	 * The profile (0) and background (1) series; LaneProfileUpdater writes into this array.
	 */
	public XYSeries[] getXYSeries() {
		return xySeries;
	}

	@Override
	public void deleteXYSeries(int seriesIdx) {
		xySeries[seriesIdx] = null;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * The lane's profile chart: its profile and background series, brought up to date first, and a
	 * figure for each band, which the chart draws as the band's region, bounds and peak.
	 */
	@Override
	public LIChartInput getChartInput() {
		if (refreshPending || xySeries[0] == null) {
			LaneProfileUpdater.updateLaneProfiles(this, highlighted);
		}
		LIChartInput input = new LIChartInput(this, xySeries, Messages.NodeEditPartLane1D_xAxisLabel, null);
		input.setPlotTitle(Messages.NodeEditPartLane1D_profileChartTitle);
		for (NOAbstractNodeEditPartBandTlc band : getFilteredAndSortedChildrenForBands()) {
			input.addChartFigure(new ChartSelectionFigure(band));
		}
		return input;
	}

	/**
	 * The chart of the quantification report: the lane's profile chart with its bands.
	 */
	public LIChartInput createQuantChartInput() {
		return getChartInput();
	}

	/**
	 * @return the position of the band from the top of the lane (0 for the first), or -1
	 */
	public int indexOfBand(PeakBandEditPart band) {
		return getFilteredAndSortedChildrenForBands().indexOf(band);
	}

	/**
	 * @return the size of the lane's figure; its height is the length of the lane's profile
	 */
	public Dimension getSize() {
		return getFigure().getSize();
	}
}
