/*
 * Re-measures the details panel's scrolled content each time the scrolled area is resized, so the
 * wrapped text matches the new width.
 */
package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeAdapter extends ControlAdapter {
	final DetailsPanel panel;

	ResizeAdapter(DetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void controlResized(ControlEvent e) {
		panel.updateMinSize();
	}
}
