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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Atik controller takes its images from the camera SDK (here the native stand-in the camera bundle carries). */
class AtikCameraControllerTest {

	@BeforeAll
	static void loadCameraLibrary() throws Exception {
		Path library = Files.createTempFile("atik", ".so");
		try (InputStream in = AtikCameraControllerTest.class.getResourceAsStream("/libatikstandin.so")) {
			Files.copy(in, library, StandardCopyOption.REPLACE_EXISTING);
		}
		System.load(library.toString());
	}

	@Test
	void capturesTheBinnedSubFrameAndTheFullSensorForACalibration() {
		AtikCameraController controller = new AtikCameraController(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		controller.setSubFrame(10, 20, 200, 100);
		controller.setBinning(2, 2);
		controller.setExposureTime(1000.4);
		controller.captureImageData(true);

		ImageProcessor image = controller.getImageProcessor();
		assertTrue(image instanceof ShortProcessor);
		assertEquals(100, image.getWidth());
		assertEquals(50, image.getHeight());
		assertTrue(image.get(99, 49) > image.get(0, 0));

		controller.setCaptureParametersForCalibration();
		controller.captureImageData(true);
		assertArrayEquals(new int[] {1, 1}, controller.getBinningPoint2());
		assertArrayEquals(AdapterAtik.getInstance().getImageResolutionMax(0),
				new int[] {controller.getImageProcessor().getWidth(), controller.getImageProcessor().getHeight()});
	}
}
