/* Stand-in for JFreeChart's experimental SWT chart composite (org.jfree.experimental.chart.swt), which no registry serves: it hands on to the served org.jfree.chart.swt.ChartComposite (jfreechart-swt 1.0, which links against jfreechart 1.0.19). */
package org.jfree.experimental.chart.swt;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;

/**
 * An SWT composite that draws a JFreeChart, with zooming, tooltips and chart mouse listeners.
 */
public class ChartComposite extends org.jfree.chart.swt.ChartComposite {

	public ChartComposite(Composite comp, int style) {
		super(comp, style);
	}

	public ChartComposite(Composite comp, int style, JFreeChart chart) {
		super(comp, style, chart);
	}

	public ChartComposite(Composite comp, int style, JFreeChart chart, boolean properties, boolean save, boolean print,
			boolean zoom, boolean tooltips) {
		super(comp, style, chart, properties, save, print, zoom, tooltips);
	}

	public ChartComposite(Composite comp, int style, JFreeChart chart, int width, int height, int minimumDrawW,
			int minimumDrawH, int maximumDrawW, int maximumDrawH, boolean usingBuffer, boolean properties, boolean save,
			boolean print, boolean zoom, boolean tooltips) {
		super(comp, style, chart, width, height, minimumDrawW, minimumDrawH, maximumDrawW, maximumDrawH, usingBuffer,
				properties, save, print, zoom, tooltips);
	}
}
