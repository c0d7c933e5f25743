package com.obnozo.labimage.tlc.chart;

import org.eclipse.swt.widgets.Event;

/**
 * A layer that follows an {@link AnnotatedChart}: it redraws when the chart does and shows the chart's mouse position.
 */
interface ChartLayer {

	/** The chart was drawn again (the event may be null). */
	void handleEvent(Event event);

	/** Shows the marker at the profile position x of the chart. */
	void updateMarker(double x);
}
