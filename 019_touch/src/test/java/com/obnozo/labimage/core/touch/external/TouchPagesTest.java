/*
 * Exercises the touch base pages through anonymous subclasses that record which hooks they call.
 * It covers the drawer page's eject and next buttons, the progress page's background step, and the
 * canvas's mapping of clicks through pinch zoom. One shell is opened before all tests and disposed
 * after them. Before any page is built, the TouchResources colour cache is filled by reflection,
 * because the preference store it normally reads is absent outside OSGi. Each test disposes the
 * page it made.
 */
package com.obnozo.labimage.core.touch.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Touch base pages as a device part subclasses them.
 */
class TouchPagesTest {

	private static Shell shell;

	@BeforeAll
	static void openShell() throws Exception {
		shell = new Shell(Display.getDefault());
		// the colours the started bundle reads from its preference store (not there without OSGi)
		java.lang.reflect.Field cache = com.obnozo.labimage.core.touch.composites.TouchResources.class.getDeclaredField("colorCache");
		cache.setAccessible(true);
		@SuppressWarnings("unchecked")
		java.util.Map<COLOR, org.eclipse.swt.graphics.Color> colors = (java.util.Map<COLOR, org.eclipse.swt.graphics.Color>) cache.get(null);
		// Every COLOR gets the same system gray; the shade itself does not matter to these tests.
		for (COLOR c : COLOR.values())
			colors.put(c, Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
	}

	@AfterAll
	static void closeShell() {
		shell.dispose();
	}

	/**
	 * Walks the control tree depth first in child order, adding c itself and every LIButtonTouch
	 * below it, so the list order follows the widget order.
	 */
	private static List<LIButtonTouch> buttons(Control c, List<LIButtonTouch> into) {
		if (c instanceof LIButtonTouch)
			into.add((LIButtonTouch) c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				buttons(child, into);
		return into;
	}

	@Test
	void ejectOpensAndClosesTheDrawerInTurnAndNextClosesIt() {
		List<String> calls = new ArrayList<String>();
		DeviceInstance scanner = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		LIAbstractCompositeTouchDrawer page = new LIAbstractCompositeTouchDrawer(shell, scanner, null, false) {
			protected void openDrawer(DeviceInstance instance) {
				calls.add("open");
			}
			protected void closeDrawer(DeviceInstance instance) {
				calls.add("close");
			}
		};
		// The bottom bar must hold exactly three buttons; the second is taken as eject and the
		// third as next.
		List<LIButtonTouch> bottom = buttons(page.createButtonsOnBottom(shell), new ArrayList<LIButtonTouch>());
		assertEquals(3, bottom.size());
		LIButtonTouch eject = bottom.get(1);
		// Eject toggles: the first release opens the drawer and the second closes it, then next
		// closes it once more, giving open, close, close.
		eject.notifyListeners(SWT.MouseUp, new Event());
		eject.notifyListeners(SWT.MouseUp, new Event());
		bottom.get(2).notifyListeners(SWT.MouseUp, new Event());
		page.dispose(); // off the message notifier
		assertEquals(Arrays.asList("open", "close", "close"), calls);
	}

	/**
	 * Builds a progress page whose step returns success and triggers its first paint. It then
	 * pumps the display for up to five seconds until a page change is recorded. Returns "next",
	 * "error", or null when nothing was shown in time.
	 */
	private static String runStep(boolean success) {
		List<String> shown = new ArrayList<String>();
		LIAbstractCompositeTouchProgress page = new LIAbstractCompositeTouchProgress(shell, null, null) {
			protected boolean runProcess(DeviceInstance instance) {
				return success;
			}
			public void showNextComposite() {
				shown.add("next");
			}
			public void showCompositeOnError() {
				shown.add("error");
			}
		};
		Event paint = new Event();
		// The paint event carries a GC on the page, disposed once the event has been delivered.
		paint.gc = new org.eclipse.swt.graphics.GC(page);
		page.notifyListeners(SWT.Paint, paint); // the first paint starts the step in the background
		paint.gc.dispose();
		long end = System.currentTimeMillis() + 5000;
		// readAndDispatch runs the UI callbacks queued from the background step; when the queue is
		// empty the thread yields instead of spinning.
		while (shown.isEmpty() && System.currentTimeMillis() < end)
			if (!Display.getDefault().readAndDispatch())
				Thread.yield();
		page.dispose();
		return shown.isEmpty() ? null : shown.get(0);
	}

	@Test
	void progressPageRunsTheStepInTheBackgroundThenShowsTheNextOrTheErrorPage() {
		assertEquals("next", runStep(true));
		assertEquals("error", runStep(false));
	}

	@Test
	void canvasMapsClicksIntoTheImageAcrossPinchZoomAndFitsBackBelowTheFit() {
		List<org.eclipse.swt.graphics.Point> clicks = new ArrayList<org.eclipse.swt.graphics.Point>();
		LIAbstractCanvasSwtTouch canvas = new LIAbstractCanvasSwtTouch(shell) {
			protected ij.ImagePlus getDisplayImage() {
				// A 100 by 100 image on a 200 by 100 canvas fits at factor min(200/100, 100/100) =
				// 1.
				return new ij.ImagePlus("", new ij.process.ByteProcessor(100, 100));
			}
			protected void drawElements(org.eclipse.swt.events.PaintEvent event) {
			}
			public void onPointClicked(org.eclipse.swt.graphics.Point point) {
				clicks.add(point);
			}
		};
		canvas.setBounds(0, 0, 200, 100);
		Event paint = new Event();
		paint.gc = new org.eclipse.swt.graphics.GC(canvas);
		canvas.notifyListeners(SWT.Paint, paint); // fits the image: factor 1
		Event click = new Event();
		// At factor 1 the screen point (50, 50) is the image point (50, 50).
		click.x = 50;
		click.y = 50;
		canvas.notifyListeners(SWT.MouseUp, click);

		Event pinch = new Event();
		pinch.detail = SWT.GESTURE_END;
		pinch.magnification = 2.0;
		canvas.notifyListeners(SWT.Gesture, pinch); // zoom in twice at the top left corner
		// Zoomed in by 2 from the top left, the same screen point maps to (50/2, 50/2) = (25, 25).
		canvas.notifyListeners(SWT.MouseUp, click);

		// A magnification of 0.25 takes the zoom below the fit, so the canvas refits and the click
		// maps to (50, 50) again.
		pinch.magnification = 0.25;
		canvas.notifyListeners(SWT.Gesture, pinch); // below the fit: fitted again
		canvas.notifyListeners(SWT.MouseUp, click);
		paint.gc.dispose();
		canvas.dispose();

		assertEquals(Arrays.asList(new org.eclipse.swt.graphics.Point(50, 50), new org.eclipse.swt.graphics.Point(25, 25),
				new org.eclipse.swt.graphics.Point(50, 50)), clicks);
	}
}
