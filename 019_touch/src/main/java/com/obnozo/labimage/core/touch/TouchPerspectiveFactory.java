package com.obnozo.labimage.core.touch;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The touch perspective: the touch start view alone, without title and editor area.
 * Made the default perspective, it turns the program into the touch user interface.
 */
public class TouchPerspectiveFactory implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		layout.addStandaloneView("com.obnozo.labimage.core.touch.startview.StartView", false, IPageLayout.LEFT, 1.0f, //$NON-NLS-1$
				layout.getEditorArea());
	}
}
