/*
 * Tests the chart canvas and the abstract chart view. It covers the round trip between chart
 * values and mouse positions, the data set built from chart inputs, and export of the chart to an
 * image file. The views are anonymous subclasses whose abstract methods are stubbed out, since
 * only inherited behaviour is under test.
 */
package com.obnozo.labimage.core.charting.b;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.charting.external.LIChartCanvas;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.charting.external.view.LIChartingView;
import com.obnozo.labimage.core.charting.external.view.LIEmptyChartInput;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;

import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartingTest {

	/**
	 * x is the element index, so the arguments (0, 10, 20, 10) become the points (0,0), (1,10),
	 * (2,20) and (3,10).
	 */
	private static XYSeries series(String key, double... y) {
		XYSeries series = new XYSeries(key);
		for (int x = 0; x < y.length; x++)
			series.add(x, y[x]);
		return series;
	}

	/** The canvas draws the chart and converts chart values to mouse positions inside the plot and back. */
	@Test
	void canvasConvertsBetweenChartAndMouse() {
		Shell shell = new Shell(Display.getDefault());
		try {
			LIChartCanvas canvas = new LIChartCanvas(shell, SWT.NONE);
			canvas.setSize(400, 300);
			canvas.setChart(ChartFactory.createXYLineChart("", "x", "y", new XYSeriesCollection(series("lane", 0, 10, 20, 10))));
			// No paint event occurs in the test, so the chart is rendered explicitly to fill the
			// data area that the conversions need.
			canvas.drawBackgroundImage(null);

			// x = 2 and y = 15 lie inside the data ranges 0..3 and 0..20, so the point maps into
			// the plot.
			LIDoublePrecisionPoint mouse = canvas.convertChartToMouse(new LIDoublePrecisionPoint(2, 15));
			Rectangle plot = canvas.getPlotBounds();
			// The casts truncate, which is enough for a containment check.
			assertTrue(plot.contains((int) mouse.getX(), (int) mouse.getY()));
			LIDoublePrecisionPoint value = canvas.convertMouseToChart(mouse);
			assertEquals(2, value.getX(), 1e-9);
			assertEquals(15, value.getY(), 1e-9);
		} finally {
			shell.dispose();
		}
	}

	/** A chart view's data set holds the series of every input and skips missing and empty inputs. */
	@Test
	void datasetTakesTheSeriesOfTheInputs() {
		LIChartingView view = new LIChartingView() {
			protected JFreeChart createChart() { return null; }
			protected Object[] filterSelection(Object[] selection) { return selection; }
			public void resourceSetChanged(ResourceSetChangeEvent e) { }
			public int getDefaultFilterExtension() { return 0; }
		};
		XYSeries lane = series("lane", 1, 2), peaks = series("peaks", 3);
		// The null input and the empty input are skipped, and so is the null series inside the
		// last input. That leaves lane and peaks, with peaks at index 1.
		view.setInputs(new LIChartInput[] { null, new LIEmptyChartInput(), new LIChartInput(null, new XYSeries[] { lane, null, peaks }, "x", "y") });
		XYDataset dataset = view.createDataset();
		assertEquals(2, dataset.getSeriesCount());
		assertEquals("peaks", dataset.getSeriesKey(1));
	}

	/** A chart view writes its chart as an image file of the chosen type (3: PNG). */
	@Test
	void viewExportsItsChartToAFile(@TempDir File dir) {
		LIChartingView view = new LIChartingView() {
			protected JFreeChart createChart() { return null; }
			protected Object[] filterSelection(Object[] selection) { return selection; }
			public void resourceSetChanged(ResourceSetChangeEvent e) { }
			public int getDefaultFilterExtension() { return 0; }
		};
		view.setChart(ChartFactory.createXYLineChart("", "x", "y", new XYSeriesCollection(series("lane", 0, 10, 20, 10))));
		File file = new File(dir, "chart.png");
		view.doExport2File(file, 3);
		ImagePlus image = IJ.openImage(file.getAbsolutePath());
		// The export is 500 by 500 pixels even though no canvas exists.
		assertEquals(500, image.getWidth());
		assertEquals(500, image.getHeight());
	}
}
