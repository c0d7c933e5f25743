/*
 * Listener told of the mouse x position over a chart and whether the mouse is inside.
 */
package com.obnozo.labimage.core.charting.external;

import java.util.EventListener;

public interface IChartMouseXPositionListener extends EventListener {
	public void chartMouseXPositionChanged(double xPos, boolean mouseInside);
}
