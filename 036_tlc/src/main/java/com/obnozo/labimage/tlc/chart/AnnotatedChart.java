package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.IChartMouseXPositionListener;
import com.obnozo.labimage.core.charting.external.LIChartCanvas;
import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.tlc.chart2.ChartSelectionFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.lane.LaneProfileUpdater;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;

/**
 * The lane profile chart: a chart canvas that draws the figures' annotations (band regions, bound lines,
 * peak arrows, background markers) on the chart, zooms and pans it, tells its listeners the profile position
 * (chart x) under the mouse (-1 once the mouse leaves the plot), draws the marker the overview sets, and
 * tells the range listeners (event type {@link #RANGE_EVENT}) the visible axis ranges.
 */
public class AnnotatedChart extends LIChartCanvas {

	/** Flags the chart's markers, regions and overlay read while they draw and react to the mouse. */
	public static boolean V;
	public static boolean controlFlag;
	public static boolean LEGACY_MODE;

	/** Event type of the listeners that follow the visible ranges ({@link ChartRangeEvent}, or null after a reset). */
	public static final int RANGE_EVENT = 123456;

	/** Factor of the zoom in and zoom out actions. */
	static final double ZOOM_FACTOR = 0.5;

	private final ArrayList<IChartMouseXPositionListener> mouseXPositionListeners = new ArrayList<IChartMouseXPositionListener>();

	private final Map<LIAbstractChartFigure, AbstractXYAnnotation[]> annotations = new LinkedHashMap<LIAbstractChartFigure, AbstractXYAnnotation[]>();

	private final ISelectionProvider selectionProvider;

	private final boolean tooltips;

	private ChartLayer overviewCanvas;

	private boolean interactive;

	private boolean panMode;

	private Point2D panLast;

	private double markerValue = -1;

	private Color markerColor = Color.red;

	public AnnotatedChart(Composite parent, int style) {
		this(parent, style, null, false, false, false, false, false, null);
	}

	/**
	 * The chart has no popup menu, so the properties, save and print options are not offered; zooming is done
	 * by the view's actions. Clicking an annotation selects its figure's edit part through the selection provider.
	 */
	public AnnotatedChart(Composite parent, int style, JFreeChart chart, boolean properties, boolean save, boolean print,
			boolean zoom, boolean tooltips, ISelectionProvider selectionProvider) {
		super(parent, style);
		this.tooltips = tooltips;
		this.selectionProvider = selectionProvider;
		if (chart != null)
			updateChart(chart);
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (!hasDataArea())
					return;
				if (panLast != null) {
					pan(e.x, e.y);
					return;
				}
				Rectangle plot = getPlotBounds();
				if (plot.contains(e.x, e.y)) {
					double x = convertMouseToChart(new LIDoublePrecisionPoint(e.x, e.y)).getX();
					fireChartMouseXPositionChanged(x, false);
					if (overviewCanvas != null)
						overviewCanvas.updateMarker(x);
				} else
					fireChartMouseXPositionChanged(-1, false);
				if (AnnotatedChart.this.tooltips) {
					ChartEntity entity = getInfo().getEntityCollection() == null ? null : getInfo().getEntityCollection().getEntity(e.x, e.y);
					setToolTipText(entity == null ? null : entity.getToolTipText());
				}
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				fireChartMouseXPositionChanged(-1, false);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (!interactive || !hasDataArea() || e.button != 1)
					return;
				if (panMode) {
					panLast = new Point2D.Double(e.x, e.y);
					return;
				}
				LIAbstractChartFigure figure = figureAt(e.x, e.y);
				if (figure != null && figure.getEditPart() != null && AnnotatedChart.this.selectionProvider != null)
					AnnotatedChart.this.selectionProvider.setSelection(new StructuredSelection(figure.getEditPart()));
			}

			public void mouseUp(MouseEvent e) {
				panLast = null;
			}
		});
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (markerValue == -1 || !hasDataArea())
					return;
				Rectangle plot = getPlotBounds();
				int x = (int) Math.round(convertChartToMouse(new LIDoublePrecisionPoint(markerValue, 0)).getX());
				if (x < plot.x || x > plot.x + plot.width)
					return;
				org.eclipse.swt.graphics.Color color = new org.eclipse.swt.graphics.Color(getDisplay(),
						new RGB(markerColor.getRed(), markerColor.getGreen(), markerColor.getBlue()));
				e.gc.setForeground(color);
				e.gc.drawLine(x, plot.y, x, plot.y + plot.height);
				color.dispose();
			}
		});
	}

	private boolean hasDataArea() {
		return getChart() != null && getInfo().getPlotInfo().getDataArea() != null
				&& getInfo().getPlotInfo().getDataArea().getWidth() > 0;
	}

	/**
	 * @return the figure whose annotation was drawn at the canvas position, or null
	 */
	private LIAbstractChartFigure figureAt(int x, int y) {
		if (getInfo().getEntityCollection() == null)
			return null;
		ChartEntity entity = getInfo().getEntityCollection().getEntity(x, y);
		return entity instanceof FigureAnnotationEntity ? ((FigureAnnotationEntity) entity).getFigure() : null;
	}

	public void addChartMouseXPositionListener(IChartMouseXPositionListener listener) {
		if (!mouseXPositionListeners.contains(listener))
			mouseXPositionListeners.add(listener);
	}

	public void removeChartMouseXPositionListener(IChartMouseXPositionListener listener) {
		mouseXPositionListeners.remove(listener);
	}

	/** @return the rendering info of the last drawn chart, with the plot's data area */
	public ChartRenderingInfo getRenderingInfo() {
		return getInfo();
	}

	/** @return the rendering info of the last drawn chart, with the plot's data area */
	public ChartRenderingInfo getChartRenderingInfo() {
		return getInfo();
	}

	private void fireChartMouseXPositionChanged(double xPosition, boolean rfMode) {
		for (IChartMouseXPositionListener listener : new ArrayList<IChartMouseXPositionListener>(mouseXPositionListeners))
			listener.chartMouseXPositionChanged(xPosition, rfMode);
	}

	/**
	 * The overview below the chart: it shows the mouse position of this chart and redraws when the chart does.
	 */
	public void setOverviewCanvas(ChartLayer overviewCanvas) {
		this.overviewCanvas = overviewCanvas;
	}

	/** Clicks select annotations and, in pan mode, drags pan the chart. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setPanMode(boolean panMode) {
		this.panMode = panMode;
	}

	public boolean isPanMode() {
		return panMode;
	}

	/**
	 * Shows the chart with the annotations added so far.
	 */
	public void updateChart(JFreeChart chart) {
		setChart(chart);
		if (chart == null)
			return;
		XYPlot plot = chart.getXYPlot();
		for (AbstractXYAnnotation[] list : annotations.values())
			for (AbstractXYAnnotation annotation : list)
				if (!plot.getAnnotations().contains(annotation))
					plot.addAnnotation(annotation);
	}

	/**
	 * Draws the annotations of the figure on the chart (with the chart's next update if there is none yet).
	 */
	public void addAnnotations(LIAbstractChartFigure figure, AbstractXYAnnotation[] list) {
		annotations.put(figure, list);
		if (getChart() != null)
			for (AbstractXYAnnotation annotation : list)
				getChart().getXYPlot().addAnnotation(annotation);
	}

	/** Same as {@link #addAnnotations(LIAbstractChartFigure, AbstractXYAnnotation[])}. */
	public void addFigureAnnotations(LIAbstractChartFigure figure, AbstractXYAnnotation[] list) {
		addAnnotations(figure, list);
	}

	/**
	 * Removes every annotation from the chart.
	 */
	public void clearAnnotations() {
		if (getChart() != null)
			for (AbstractXYAnnotation[] list : annotations.values())
				for (AbstractXYAnnotation annotation : list)
					getChart().getXYPlot().removeAnnotation(annotation);
		annotations.clear();
	}

	/**
	 * Moves one bound of the figure's band to the profile index (0: start, else end), as its band is resized.
	 */
	public void resizePeak(ChartSelectionFigure figure, int index, int bound) {
		AbstractXYAnnotation[] list = annotations.get(figure);
		if (list == null)
			return;
		for (AbstractXYAnnotation annotation : list) {
			if (annotation instanceof ChartRegionShape)
				((ChartRegionShape) annotation).updateByIndex(index, bound == 0 ? 0 : 1);
			else if (annotation instanceof LineMarker && ((LineMarker) annotation).getType() == (bound == 0 ? LineMarker.KIND_START : LineMarker.KIND_END))
				setLine((LineMarker) annotation, index);
		}
	}

	/**
	 * Moves the figure's band to the profile indices of its start and end and its peak to the image row, as its band is moved.
	 */
	public void movePeak(ChartSelectionFigure figure, int start, int end, int peakRow) {
		AbstractXYAnnotation[] list = annotations.get(figure);
		if (list == null)
			return;
		for (AbstractXYAnnotation annotation : list) {
			if (annotation instanceof ChartRegionShape)
				((ChartRegionShape) annotation).updateByRange(start, end);
			else if (annotation instanceof LineMarker)
				setLine((LineMarker) annotation, ((LineMarker) annotation).getType() == LineMarker.KIND_START ? start : end);
			else if (annotation instanceof PeakMarker)
				((PeakMarker) annotation).setPosition(peakRow,
						profileValue(figure, peakRow - LaneProfileUpdater.getLaneTopY((Lane1DEditPart) figure.getEditPart().getParent())));
		}
	}

	private static double profileValue(ChartSelectionFigure figure, int index) {
		XYSeries series = ((Lane1DEditPart) figure.getEditPart().getParent()).getXYSeries()[0];
		if (series == null || series.getItemCount() == 0)
			return 0;
		return series.getY(Math.max(0, Math.min(series.getItemCount() - 1, index))).doubleValue();
	}

	private static void setLine(LineMarker marker, int index) {
		marker.setRange(index, 0, index, profileValue((ChartSelectionFigure) marker.getFigure(), index));
	}

	/**
	 * Draws the chart again, with its annotations, at the canvas size.
	 */
	public void redrawChart() {
		for (AbstractXYAnnotation[] list : annotations.values())
			for (AbstractXYAnnotation annotation : list)
				if (annotation instanceof FigureAnnotation)
					((FigureAnnotation) annotation).setInfo(null);
		drawBackgroundImage(null);
		if (overviewCanvas != null)
			overviewCanvas.handleEvent(null);
	}

	/** Draws the chart again after its annotations changed. */
	public void refreshChart() {
		redrawChart();
	}

	/** Redraws the canvas (the marker the overview sets). */
	public void refresh() {
		if (!isDisposed())
			redraw();
	}

	/**
	 * Both axes show their whole data again; the range listeners are told so with a null event.
	 */
	public void restoreView() {
		if (getChart() != null) {
			getChart().getXYPlot().getDomainAxis().setAutoRange(true);
			getChart().getXYPlot().getRangeAxis().setAutoRange(true);
		}
		for (Listener listener : getListeners(RANGE_EVENT))
			listener.handleEvent(null);
		redrawChart();
	}

	/**
	 * Zooms both axes around the centre of the plot by the factor (below 1 zooms in).
	 */
	public void zoom(double factor) {
		if (!hasDataArea())
			return;
		XYPlot plot = getChart().getXYPlot();
		Rectangle2D area = getInfo().getPlotInfo().getDataArea();
		Point2D centre = new Point2D.Double(area.getCenterX(), area.getCenterY());
		plot.zoomDomainAxes(factor, getInfo().getPlotInfo(), centre, true);
		plot.zoomRangeAxes(factor, getInfo().getPlotInfo(), centre, true);
		fireRangeChanged();
		redrawChart();
	}

	private void pan(int x, int y) {
		Rectangle2D area = getInfo().getPlotInfo().getDataArea();
		XYPlot plot = getChart().getXYPlot();
		plot.panDomainAxes((panLast.getX() - x) / area.getWidth(), getInfo().getPlotInfo(), panLast);
		plot.panRangeAxes((y - panLast.getY()) / area.getHeight(), getInfo().getPlotInfo(), panLast);
		panLast = new Point2D.Double(x, y);
		fireRangeChanged();
		redrawChart();
	}

	private void fireRangeChanged() {
		XYPlot plot = getChart().getXYPlot();
		ChartRangeEvent event = new ChartRangeEvent(plot.getDomainAxis().getLowerBound(), plot.getDomainAxis().getUpperBound(),
				plot.getRangeAxis().getUpperBound(), plot.getRangeAxis().getLowerBound());
		event.type = RANGE_EVENT;
		event.widget = this;
		for (Listener listener : getListeners(RANGE_EVENT))
			listener.handleEvent(event);
	}

	/** Lays the chart out and draws it at the canvas size. */
	public void layoutChart() {
		layout();
		redrawChart();
	}

	/** The overview sets the profile position under its mouse; -1 hides the marker. */
	public void setMarkerValue(double markerValue) {
		this.markerValue = markerValue;
	}

	public double getMarkerValue() {
		return markerValue;
	}

	public void setMarkerColor(Color markerColor) {
		if (markerColor != null)
			this.markerColor = markerColor;
	}

	/**
	 * Tells the listeners the profile position the overview's mouse points at (-1: none), and whether it is given as Rf.
	 */
	public void updateCursor(double x, boolean rfMode) {
		fireChartMouseXPositionChanged(x, rfMode);
	}
}
