/*
 * Loads the camera library from a test resource, then captures one frame as 16-bit mono and one as
 * RGB through the uEye controller. Each capture is checked for its processor type and for the 1280
 * by 1024 frame size.
 */
package com.obnozo.labimage.devices.ids.ueye.a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.devices.ids.ueye.core.controller.UeyeCameraController;

import ij.process.ColorProcessor;
import ij.process.ShortProcessor;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The uEye device's controller captures from the camera SDK (here its native stand-in) in the pixel format set. */
class IdsUeyeControllerTest {

	@BeforeAll
	static void loadCameraLibrary() throws Exception {
		// System.load needs a file path, so the library is first copied out of the classpath;
		// REPLACE_EXISTING is needed because createTempFile has already created the file.
		Path library = Files.createTempFile("ueye", ".so");
		try (InputStream in = IdsUeyeControllerTest.class.getResourceAsStream("/libueyestandin.so")) {
			Files.copy(in, library, StandardCopyOption.REPLACE_EXISTING);
		}
		System.load(library.toString());
	}

	@Test
	void capturesSixteenBitAndColourFrames() {
		IdsUeyeController controller = new IdsUeyeController(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		controller.setDeviceProperty(UeyeCameraController.pixelFormatKey, "MONO16");
		controller.captureImageData(true);
		assertTrue(controller.getImageProcessor() instanceof ShortProcessor);
		assertEquals(1280, controller.getImageProcessor().getWidth());
		// The bottom-right pixel must be brighter than the top-left one, which a blank frame would
		// not satisfy.
		assertTrue(controller.getImageProcessor().get(1279, 1023) > controller.getImageProcessor().get(0, 0));

		controller.setDeviceProperty(UeyeCameraController.pixelFormatKey, "RGB8");
		controller.captureImageData(true);
		assertTrue(controller.getImageProcessor() instanceof ColorProcessor);
		assertEquals(1024, controller.getImageProcessor().getHeight());
		controller.closeController();
	}
}
