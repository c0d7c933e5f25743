/*
 * Exercises the Atik camera controller against the native library shipped as a test resource. It
 * covers a binned sub-frame capture, a calibration capture on the full sensor, and the exposure
 * spinner of the properties panel writing back to the controller.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;

import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Atik controller takes its images from the camera SDK (here the native stand-in the camera bundle carries) with the exposure set in its properties panel. */
class AtikCameraControllerTest {

	@BeforeAll
	static void loadCameraLibrary() throws Exception {
		// System.load needs an absolute file path, so the library is copied out of the classpath
		// into a temp file first; this must happen before any controller calls into native code.
		Path library = Files.createTempFile("atik", ".so");
		try (InputStream in = AtikCameraControllerTest.class.getResourceAsStream("/libatikstandin.so")) {
			Files.copy(in, library, StandardCopyOption.REPLACE_EXISTING);
		}
		System.load(library.toString());
	}

	@Test
	void capturesTheBinnedSubFrameAndTheFullSensorForACalibration() {
		AtikCameraController controller = new AtikCameraController(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		// A 200 by 100 sub-frame at (10, 20) with 2 by 2 binning gives a 100 by 50 image: 200/2 =
		// 100 wide, 100/2 = 50 high.
		controller.setSubFrame(10, 20, 200, 100);
		controller.setBinning(2, 2);
		controller.setExposureTime(1000.4);
		controller.captureImageData(true);

		ImageProcessor image = controller.getImageProcessor();
		assertTrue(image instanceof ShortProcessor);
		assertEquals(100, image.getWidth());
		assertEquals(50, image.getHeight());
		// (99, 49) is the last pixel of the binned frame, compared with the first.
		assertTrue(image.get(99, 49) > image.get(0, 0));

		// Calibration drops the sub-frame and binning, so the next image has binning 1 by 1 and
		// the camera's maximum resolution at index 0.
		controller.setCaptureParametersForCalibration();
		controller.captureImageData(true);
		assertArrayEquals(new int[] {1, 1}, controller.getBinningPoint2());
		assertArrayEquals(AdapterAtik.getInstance().getImageResolutionMax(0),
				new int[] {controller.getImageProcessor().getWidth(), controller.getImageProcessor().getHeight()});
	}

	@Test
	void propertiesPanelSetsTheExposureOfItsSpinnerOnTheController() {
		AtikCameraController controller = new AtikCameraController(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		controller.setExposureTime(1000);
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		CameraControlPanel panel = (CameraControlPanel) controller.getCompositeDeviceProperties(shell);
		shell.pack();
		Spinner exposure = find(panel, Spinner.class);
		assertEquals(1000, exposure.getSelection());

		// the user steps the spinner up and releases the mouse on its arrows
		exposure.setSelection(2500);
		Event release = new Event();
		// x is set five pixels inside the right edge of the client area.
		release.x = exposure.getClientArea().width - 5;
		exposure.notifyListeners(SWT.MouseUp, release);
		assertEquals(2500, controller.getExposureTime());
		shell.dispose();
	}

	/**
	 * Depth-first search through nested composites; returns the first match in child order, or
	 * null when none exists.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Composite && find((Composite) child, type) != null) {
				return find((Composite) child, type);
			}
		}
		return null;
	}
}
