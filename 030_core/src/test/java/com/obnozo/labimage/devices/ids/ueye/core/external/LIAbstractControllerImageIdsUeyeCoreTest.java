/*
 * Loads the camera library once before the tests. It then checks, through an anonymous subclass of
 * the abstract controller, that a pixel format set under the format key reads back unchanged.
 */
package com.obnozo.labimage.devices.ids.ueye.core.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.devices.ids.ueye.core.controller.UeyeCameraController;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Callers set and read the uEye camera's properties through the controller API, which goes to the camera SDK (here its native stand-in). */
class LIAbstractControllerImageIdsUeyeCoreTest {

	@BeforeAll
	static void loadCameraLibrary() throws Exception {
		// Copied to a temporary file because System.load takes a file path, not a classpath
		// resource.
		Path library = Files.createTempFile("ueye", ".so");
		try (InputStream in = LIAbstractControllerImageIdsUeyeCoreTest.class.getResourceAsStream("/libueyestandin.so")) {
			Files.copy(in, library, StandardCopyOption.REPLACE_EXISTING);
		}
		System.load(library.toString());
	}

	@Test
	void aPixelFormatSetByItsKeyIsTheOneTheCameraReports() {
		// The panel method is the only one overridden, and it returns null because this test
		// builds no UI.
		LIAbstractControllerImageIdsUeyeCore controller = new LIAbstractControllerImageIdsUeyeCore(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance()) {
			@Override
			public Composite getCompositeDeviceProperties(Composite parent) {
				return null;
			}
		};
		controller.setDeviceProperty(UeyeCameraController.pixelFormatKey, "RGB8");
		assertEquals("RGB8", controller.getDeviceProperty(UeyeCameraController.pixelFormatKey));
		// Setting a second, different format checks that the read follows each set instead of
		// keeping the first value.
		controller.setDeviceProperty(UeyeCameraController.pixelFormatKey, "MONO16");
		assertEquals("MONO16", controller.getDeviceProperty(UeyeCameraController.pixelFormatKey));
	}
}
