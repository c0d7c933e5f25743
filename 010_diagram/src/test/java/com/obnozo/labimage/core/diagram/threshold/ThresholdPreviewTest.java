/*
 * Drives the global and local threshold preview dialogs on small made images, with the workbench
 * window as parent, and reads the preview and the returned values. Two dialog subclasses supply
 * the limits the abstract dialogs ask for: grey levels 0..255, sizes 1..1001, and circularity in
 * hundredths. Each test opens its dialog without blocking and changes a control by setting it and
 * firing Selection by hand. It then checks the binary preview or a control, and closes the dialog
 * and hides the window in a finally block so the next test starts with nothing open.
 */
package com.obnozo.labimage.core.diagram.threshold;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;

import ij.process.ByteProcessor;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.Test;

/** The global threshold preview on a made image (with SWT and AWT, on DISPLAY). */
class ThresholdPreviewTest {

	/** The limits a detection's threshold dialog gives the preview: grey levels 0..255, one channel. */
	static class GreyThresholdDialog extends AbstractThresholdGlobalDialog {
		/**
		 * Uses a minimum circularity of zero.
		 */
		GreyThresholdDialog(Shell shell, ByteProcessor image) {
			this(shell, image, 0);
		}

		/**
		 * The minimum circularity is given as a fraction; a later test passes 0.57 and expects the
		 * dialog to show 57.
		 */
		GreyThresholdDialog(Shell shell, ByteProcessor image, double minCircularity) {
			super(shell, image, 255, 0, 0, 0, 1, 1000, minCircularity, 1.0, true, 0);
		}

		public int getMinThresholdMinValue() { return 0; }
		/**
		 * The minimum threshold may go up to 254 and the maximum down to 1, one level apart at
		 * each end of 0..255.
		 */
		protected int getMinThresholdMaxValue() { return 254; }
		protected int getMaxThresholdMinValue() { return 1; }
		public int getMaxThresholdMaxValue() { return 255; }
		protected int getIncrementSpinner() { return 1; }
		protected int getPageIncrementScale() { return 10; }
		protected int getIncrementScale() { return 1; }
		protected int getMinSizeMinValue() { return 1; }
		protected int getMinSizeMaxValue() { return 1000; }
		protected int getMaxSizeMinValue() { return 2; }
		protected int getMaxSizeMaxValue() { return 1001; }
		protected int getMinCircularityMinValue() { return 0; }
		/**
		 * Circularity limits are in hundredths: 0..99 for the minimum and 1..100 for the maximum.
		 */
		protected int getMinCircularityMaxValue() { return 99; }
		protected int getMaxCircularityMinValue() { return 1; }
		protected int getMaxCircularityMaxValue() { return 100; }
		protected String[] getChannelLiterals() { return new String[] { "grey" }; }
	}

	@Test
	void movingTheMinimumSliderPreviewsAndReturnsTheChosenThreshold() {
		// The image is 20 by 10: the left half (x 0..9) is filled with 50 and the right half (x
		// 10..19) with 200, 100 pixels each.
		ByteProcessor image = new ByteProcessor(20, 10);
		image.setValue(50);
		image.fill();
		image.setRoi(10, 0, 10, 10);
		image.setValue(200);
		image.fill();
		image.resetRoi();
		// The window is opened and pending events are drained so it is shown before the dialog is
		// parented to it.
		WorkbenchFixture.WINDOW.open(); // the workbench window, the display's active shell
		Display display = Display.getDefault();
		while (display.readAndDispatch())
			;
		GreyThresholdDialog dialog = new GreyThresholdDialog(WorkbenchFixture.WINDOW, image);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// The first scale found is taken as the minimum threshold slider.
			Scale minimum = WorkbenchFixture.find(dialog.getShell(), Scale.class).get(0);
			minimum.setSelection(100);
			minimum.notifyListeners(SWT.Selection, new Event());

			// Counts the preview pixels set to 255. With a minimum of 100 and a maximum of 255,
			// only the 100 right-half pixels of value 200 qualify, and (15, 5) lies in that half.
			byte[] preview = (byte[]) dialog.getBinaryProcessor().getPixels();
			int selected = 0;
			for (byte pixel : preview)
				selected += pixel == (byte) 255 ? 1 : 0;
			assertEquals(100, selected); // the right half, 200 lies between 100 and 255
			assertEquals(255, dialog.getBinaryProcessor().getPixel(15, 5));

			// Firing OK's selection ends the dialog with OK, and the chosen limits stay readable
			// afterwards.
			dialog.okButton.notifyListeners(SWT.Selection, new Event());
			assertEquals(Window.OK, dialog.getReturnCode());
			assertEquals(100, dialog.getMinThresholdValue());
			assertEquals(255, dialog.getMaxThresholdValue());
		} finally {
			dialog.close();
			WorkbenchFixture.WINDOW.setVisible(false);
		}
	}

	@Test
	void theMinimumCircularityGivenIsShownAndReturnedUnchanged() {
		WorkbenchFixture.WINDOW.open();
		GreyThresholdDialog dialog = new GreyThresholdDialog(WorkbenchFixture.WINDOW, new ByteProcessor(20, 10), 0.57);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// The third spinner, index 2, holds the minimum circularity; 0.57 is shown as 57.
			Spinner minCircularity = WorkbenchFixture.find(dialog.getShell(), Spinner.class).get(2); // after min and max size
			assertEquals(57, minCircularity.getSelection());
			dialog.okButton.notifyListeners(SWT.Selection, new Event());
			// After OK the value comes back as the same double, 0.57.
			assertEquals(0.57, dialog.getMinCircularity());
		} finally {
			dialog.close();
			WorkbenchFixture.WINDOW.setVisible(false);
		}
	}

	/** A local threshold preview with six methods, the first (range threshold 15) chosen. */
	static class LocalDialog extends LocalThresholdPreviewDialog {
		LocalDialog(Shell shell, ByteProcessor image) {
			super(shell, image, new String[] { "0", "1", "2", "3", "4", "5" }, 5, 15, 0, 0, 0, false, 1, 1000, 0, 1.0, true, 0);
		}

		protected int getMinSizeMinValue() { return 1; }
		protected int getMinSizeMaxValue() { return 1000; }
		protected int getMaxSizeMinValue() { return 2; }
		protected int getMaxSizeMaxValue() { return 1001; }
		protected int getMinCircularityMinValue() { return 0; }
		protected int getMinCircularityMaxValue() { return 99; }
		protected int getMaxCircularityMinValue() { return 1; }
		protected int getMaxCircularityMaxValue() { return 100; }
		protected String[] getChannelLiterals() { return new String[] { "grey" }; }
	}

	@Test
	void choosingAnotherLocalMethodPreviewsWithItsDefaults() {
		// A flat image with every pixel at 100.
		ByteProcessor image = new ByteProcessor(20, 10);
		image.setValue(100);
		image.fill();
		WorkbenchFixture.WINDOW.open();
		LocalDialog dialog = new LocalDialog(WorkbenchFixture.WINDOW, image);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// Index 4 is the fifth method. setSelection alone fires no event, so Selection is
			// fired to load that method's defaults, which makes getFirst return 0.2.
			Button fifth = dialog.methodButtons.get(4);
			fifth.setSelection(true);
			fifth.notifyListeners(SWT.Selection, new Event());
			assertEquals(0.2, dialog.getFirst());
			// a range threshold of 0 takes the flat image by its own level, 15 would take it as dark background
			assertEquals(0, dialog.getBinaryProcessor().getPixel(10, 5));
		} finally {
			dialog.close();
			WorkbenchFixture.WINDOW.setVisible(false);
		}
	}
}
