/*
 * Drives an AnnotatedChart inside a throwaway SWT shell through the zoom actions, synthetic mouse
 * moves and annotation hand-over, and checks what its listeners and plot receive. Each test gets a
 * fresh shell and a chart built on a sine-shaped profile, and the shell is disposed afterwards,
 * which disposes the chart with it.
 */
package com.obnozo.labimage.tlc.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The lane profile chart of the chart view, as the view builds and drives it. */
class AnnotatedChartTest {

	private Shell shell;
	private AnnotatedChart chart;

	/**
	 * Builds 101 points, rows 0 to 100, with intensities between 10 and 90 (row 0 gives 50); the
	 * same data serves for the first chart and for the rebuilt one.
	 */
	private static JFreeChart profileChart() {
		XYSeries profile = new XYSeries("lane 1");
		for (int row = 0; row <= 100; row++)
			profile.add(row, 50 + 40 * Math.sin(row / 10.0));
		return ChartFactory.createXYLineChart("", "row", "intensity", new XYSeriesCollection(profile));
	}

	@BeforeEach
	void open() {
		shell = new Shell(Display.getDefault());
		chart = new AnnotatedChart(shell, SWT.NONE, profileChart(), false, false, false, false, false, null);
		// Gives the widget a fixed 400 by 300 pixel area before the first redraw; the pixel
		// positions the mouse test computes depend on it.
		chart.setSize(400, 300);
		chart.redrawChart();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/** Zoom in and out change the visible profile around its middle and tell the sliders; reset shows all again. */
	@Test
	void zoomActionsTellTheRangeListeners() {
		List<Event> events = new ArrayList<Event>();
		chart.addListener(AnnotatedChart.RANGE_EVENT, events::add);
		// The bounds are read before any zoom, so the later assertions compare against the
		// unzoomed span.
		double lower = chart.getChart().getXYPlot().getDomainAxis().getLowerBound();
		double upper = chart.getChart().getXYPlot().getDomainAxis().getUpperBound();

		new ZoomInAction(chart).run();
		ChartRangeEvent zoomedIn = (ChartRangeEvent) events.get(0);
		// Zoom in halves the visible span: the event's Y1 minus X1 must equal half of upper minus
		// lower, and its midpoint must stay within one row of the old one.
		assertEquals((upper - lower) / 2, zoomedIn.getY1() - zoomedIn.getX1(), 1e-6);
		assertEquals((upper + lower) / 2, (zoomedIn.getY1() + zoomedIn.getX1()) / 2, 1);
		assertTrue(zoomedIn.getX2() > zoomedIn.getY2(), "range upper bound before its lower bound");

		new ZoomOutAction(chart).run();
		ChartRangeEvent zoomedOut = (ChartRangeEvent) events.get(1);
		assertEquals(upper - lower, zoomedOut.getY1() - zoomedOut.getX1(), 1e-6);

		new ResetAction(chart).run();
		// The reset is expected to leave a null entry instead of a range event, and the axis
		// returns to its first upper bound.
		assertNull(events.get(2));
		assertEquals(upper, chart.getChart().getXYPlot().getDomainAxis().getUpperBound(), 1e-9);
	}

	/** The plate editor's listener hears the profile position under the mouse, and -1 once the mouse leaves the plot. */
	@Test
	void mousePositionReachesTheListeners() {
		List<Double> positions = new ArrayList<Double>();
		chart.addChartMouseXPositionListener((x, inside) -> positions.add(x));
		// The chart point (row 50, intensity 60) is turned into widget pixels; rounding to whole
		// pixels shifts it by less than a pixel, which the 0.5-row tolerance below absorbs.
		LIDoublePrecisionPoint row50 = chart.convertChartToMouse(new LIDoublePrecisionPoint(50, 60));
		Event move = new Event();
		move.x = (int) Math.round(row50.getX());
		move.y = (int) Math.round(row50.getY());
		chart.notifyListeners(SWT.MouseMove, move);
		// An event left at its default coordinates (0, 0) falls outside the plot, so the listener
		// is expected to report -1.
		Event outside = new Event();
		chart.notifyListeners(SWT.MouseMove, outside);

		assertEquals(50, positions.get(0), 0.5);
		assertEquals(-1, positions.get(1));
	}

	/** The view adds the figures' annotations before it hands over the rebuilt chart; they are drawn on it, and cleared from it. */
	@Test
	void annotationsFollowTheChartTheViewHandsOver() {
		LIAbstractChartFigure figure = new LIAbstractChartFigure() {
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			}
		};
		AbstractXYAnnotation band = new XYTextAnnotation("1", 20, 60);
		chart.clearAnnotations();
		chart.addAnnotations(figure, new AbstractXYAnnotation[] { band });

		JFreeChart rebuilt = profileChart();
		// The annotations were added before the rebuilt chart is handed over; the assertion checks
		// that they are put on the new plot once it is refreshed.
		chart.updateChart(rebuilt);
		chart.refreshChart();
		assertTrue(rebuilt.getXYPlot().getAnnotations().contains(band));

		// Clearing also removes them from the plot of the chart now shown.
		chart.clearAnnotations();
		assertFalse(rebuilt.getXYPlot().getAnnotations().contains(band));
	}
}
