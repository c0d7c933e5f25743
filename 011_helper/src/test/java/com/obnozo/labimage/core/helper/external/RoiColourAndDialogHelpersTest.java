/*
 * Exercises helpers that touch the UI or ImageJ: a question asked from another thread, the image
 * path check, region overlap, colour packing, refusal of foreign serialized data, and progress
 * dialog buttons. Dialogs are answered or closed by runnables that the display timer repeats every
 * 100 ms, while the test thread dispatches events. Each timer is cancelled with -1 afterwards. The
 * preferences come from an in-memory store that is installed once before all tests.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RoiColourAndDialogHelpersTest {

	@BeforeAll
	static void preferences() {
		// outside the workbench the preferences live in memory
		PreferenceStore store = new PreferenceStore();
		// The callback always hands out the same in-memory store, and savePreferences does
		// nothing, so no settings are written out.
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public void savePreferences() {
			}
		});
	}

	/** A question asked from another thread is shown on the UI thread, and the answer comes back to the asker. */
	@Test
	void questionFromAnyThreadIsAskedOnTheUiThread() throws Exception {
		Display display = Display.getDefault();
		boolean[] answer = new boolean[1];
		// The asker thread is off the UI thread, so the helper must bring the dialog to the
		// display while this thread keeps dispatching. The result goes through a one-element array
		// because a lambda cannot assign a local variable.
		Thread asker = new Thread(() -> answer[0] = LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION, "Save", "Save the project?"));
		// Each run presses Yes on a shell titled "Save", if one is open, by sending it a selection
		// event. It then schedules itself again, since the dialog may not be open yet.
		Runnable yes = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					Button button = yesButton(shell);
					if (button != null && "Save".equals(shell.getText())) {
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, yes);
		asker.start();
		// Events are dispatched until the asker ends or 20 seconds pass, sleeping whenever none
		// are waiting.
		long end = System.currentTimeMillis() + 20000;
		while (asker.isAlive() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A time of -1 cancels the pending run so it stops pressing buttons in later tests.
		display.timerExec(-1, yes);
		assertFalse(asker.isAlive());
		assertTrue(answer[0]);
	}

	/**
	 * Searches the control tree depth first for a button with the standard Yes label and returns
	 * the first one found, or null if there is none.
	 */
	private static Button yesButton(Control control) {
		if (control instanceof Button && IDialogConstants.YES_LABEL.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = yesButton(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** An image path must be given and short enough; else an error says so. */
	@Test
	void imagePathMustBeGivenAndShortEnough() {
		Display display = Display.getDefault();
		List<String> shown = new ArrayList<String>();
		// Each run records the title of every open shell and closes it, so an error dialog opened
		// by the path check returns instead of waiting for a user.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					shown.add(shell.getText());
					shell.close();
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		try {
			assertTrue(LIHelperPlatform.checkImagePathLength("/data/gel.tif"));
			// A valid path must open no dialog at all.
			assertTrue(shown.isEmpty());
			assertFalse(LIHelperPlatform.checkImagePathLength(""));
			// The path is 6 + 260 + 4 = 270 characters, which the check must reject as too long.
			assertFalse(LIHelperPlatform.checkImagePathLength("/data/" + "x".repeat(260) + ".tif"));
		} finally {
			display.timerExec(-1, closer);
		}
		// Each of the two rejected paths shows one dialog titled with the error message.
		assertEquals(List.of(Messages.Error, Messages.Error), shown);
	}

	/** Overlap and intersection of two regions; regions side by side do not overlap. */
	@Test
	void regionsOverlapWhereTheirAreasMeet() {
		// The rectangle spans 0 to 10 on both axes and the other region spans 5 to 15, so they
		// meet in the 5 by 5 square at 5,5.
		Roi rect = LIHelperImageJ.createRectangleRoiFromCoordinates(new int[] { 0, 0, 10, 10 });
		Roi other = new Roi(5, 5, 10, 10);
		assertTrue(LIHelperImageJ.hasIntersection(rect, other));
		assertEquals(new Rectangle(5, 5, 5, 5), LIHelperImageJ.calculateIntersectionRectangle(rect, other));
		// This region starts at x 20, past the rectangle's right edge at 10, so there is no
		// overlap.
		assertFalse(LIHelperImageJ.hasIntersection(rect, new Roi(20, 0, 5, 5)));
	}

	/** An SWT colour value splits into red, green and blue and joins back. */
	@Test
	void colourSplitsIntoItsChannelsAndJoinsBack() {
		// Each channel is one byte of the packed value: 0x123456 gives red 0x12, green 0x34 and
		// blue 0x56.
		assertArrayEquals(new int[] { 0x12, 0x34, 0x56 }, LIHelperColor.extractRGBChannels(0x123456));
		assertEquals(0x123456, LIHelperColor.compressRgbChannels(LIHelperColor.transformToArray(0x12, 0x34, 0x56)));
	}

	/** Stored image data holding other objects than the image's own is not read. */
	@Test
	void foreignObjectsInStoredImageDataAreRefused() throws Exception {
		// The stream holds only a Date, which is not image data.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new Date());
		}
		ImagePlus read = LIImageBlobConverter.convertToImagePlus(bytes.toByteArray());
		assertNull(read.getProcessor());
	}

	/**
	 * Counts every button in the tree, including the given control itself.
	 */
	private static int buttons(Control control) {
		int n = control instanceof Button ? 1 : 0;
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				n += buttons(child);
			}
		}
		return n;
	}

	/** The progress dialog hides its cancel button when the touch perspective is the default, unless asked to show it. */
	@Test
	void progressDialogShowsButtonsOnTheDesktopOrWhenForced() {
		Shell parent = new Shell(Display.getDefault());
		String key = IWorkbenchPreferenceConstants.DEFAULT_PERSPECTIVE_ID;
		try {
			// The counts are kept and asserted only after all three dialogs are closed, so a
			// failed assertion leaves no dialog open.
			int[] found = new int[3];
			LIDialogProgressMonitorLip desktop = new LIDialogProgressMonitorLip(parent, false);
			desktop.create();
			found[0] = buttons(desktop.getShell());
			desktop.close();
			// Making the touch perspective the default hides the button unless the constructor's
			// second argument is true, as the next two counts show.
			PlatformUI.getPreferenceStore().setValue(key, "com.obnozo.labimage.core.touch.perspective");
			LIDialogProgressMonitorLip touch = new LIDialogProgressMonitorLip(parent, false);
			touch.create();
			found[1] = buttons(touch.getShell());
			touch.close();
			LIDialogProgressMonitorLip forced = new LIDialogProgressMonitorLip(parent, true);
			forced.create();
			found[2] = buttons(forced.getShell());
			forced.close();
			assertEquals(1, found[0]);
			assertEquals(0, found[1]);
			assertEquals(1, found[2]);
		} finally {
			// Resetting the key to its default gives later tests the desktop case again.
			PlatformUI.getPreferenceStore().setToDefault(key);
			parent.dispose();
		}
	}
}
