package com.obnozo.labimage.tlc.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener to selection changes of the threshold slider.
 */
class ThresholdSliderListener extends SelectionAdapter {

	private final ProjectComparisonTab tab;

	/**
	 * @param aProjectComparisonOverlay the tab whose images are refreshed
	 */
	ThresholdSliderListener(
			final ProjectComparisonTab aProjectComparisonOverlay) {
		super();
		tab = aProjectComparisonOverlay;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		//actualize images in canvases
		tab.refreshImages();
	}
}
