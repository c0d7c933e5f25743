package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.IChartMouseXPositionListener;
import com.obnozo.labimage.core.charting.external.LIChartCanvas;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartRenderingInfo;

/**
 * The lane profile chart: a chart canvas that tells its listeners the profile position (chart x)
 * under the mouse, and -1 once the mouse leaves the plot.
 */
public class AnnotatedChart extends LIChartCanvas {

	/** Flags the chart's markers, regions and overlay read while they draw and react to the mouse. */
	public static boolean V;
	public static boolean controlFlag;
	public static boolean LEGACY_MODE;

	private final ArrayList<IChartMouseXPositionListener> mouseXPositionListeners = new ArrayList<IChartMouseXPositionListener>();

	public AnnotatedChart(Composite parent, int style) {
		super(parent, style);
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (getChart() == null || getInfo().getPlotInfo().getDataArea() == null)
					return;
				Rectangle plot = getPlotBounds();
				if (plot.contains(e.x, e.y))
					fireChartMouseXPositionChanged(convertMouseToChart(new LIDoublePrecisionPoint(e.x, e.y)).getX());
				else
					fireChartMouseXPositionChanged(-1);
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				fireChartMouseXPositionChanged(-1);
			}
		});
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

	private void fireChartMouseXPositionChanged(double xPosition) {
		for (IChartMouseXPositionListener listener : new ArrayList<IChartMouseXPositionListener>(mouseXPositionListeners))
			listener.chartMouseXPositionChanged(xPosition, false);
	}
}
