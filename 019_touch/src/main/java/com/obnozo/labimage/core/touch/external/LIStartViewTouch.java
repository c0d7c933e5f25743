package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.ImageButton;
import com.obnozo.labimage.core.touch.startview.StartView;

import org.eclipse.swt.widgets.Composite;

/**
 * The touch start view as the touch pages see it: its side buttons, its main and bottom areas.
 */
public class LIStartViewTouch extends StartView {

	public static ImageButton buttonTouchHome;
	public static ImageButton buttonTouchHelp;
	public static ImageButton buttonTouchPreferences;
	public static ImageButton buttonTouchShutdown;

	public static void updateMainComposite(LICompositeTouch composite) {
		showTouchReplacing(composite);
	}

	public static void updateMainComposite(LICompositeTouch composite, boolean dispose) {
		showTouch(composite, dispose);
	}

	public static Composite updateBottomComposite(Composite composite, boolean dispose) {
		return swapTopControl(composite, dispose);
	}

	public static Composite getMainComposite() {
		return StartView.getMainComposite();
	}

	public static Composite getBottomComposite() {
		return getContentComposite();
	}

	public static void enableComposites(boolean enable, boolean setButtons, boolean setPreviewButton, boolean setMainComponent) {
		setButtonsEnabled(enable, setButtons, setPreviewButton, setMainComponent);
	}
}
