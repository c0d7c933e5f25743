/*
 * Forwards each change of the y offset spinner, the one the panel attaches it to, to
 * adjustRegionSpinners with all four region spinners. Matching the source as the y offset, that
 * method trims the height so that offset plus height stays within the height's maximum. The camera
 * is only updated later, when the sub-frame button is pressed.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;

/**
 * SecondOffsetYSpinnerListener keeps the region spinners consistent when the y offset changes
 * 
 */
class SecondOffsetYSpinnerListener extends SelectionAdapter {
	/**
	 * All four spinners are kept because the shared method compares the event source against each.
	 */
	private final Spinner xOffset;
	private final Spinner xOffsetWidth;
	private final Spinner yOffset;
	private final Spinner yOffsetHeight;

	final CameraControlPanel panel;
	
	SecondOffsetYSpinnerListener(final CameraControlPanel cameracontrolpanel,
			final Spinner xOffset, final Spinner yOffset, final Spinner xOffsetWidth,
			final Spinner yOffsetHeight) {
		panel = cameracontrolpanel;
		this.xOffset = xOffset;
		this.xOffsetWidth = xOffsetWidth;
		this.yOffset = yOffset;
		this.yOffsetHeight = yOffsetHeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.
	 * swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event is passed on unchanged, so the panel can identify the source spinner from it.
		panel.adjustRegionSpinners(e, xOffset, yOffset, xOffsetWidth, yOffsetHeight);
	}
}
