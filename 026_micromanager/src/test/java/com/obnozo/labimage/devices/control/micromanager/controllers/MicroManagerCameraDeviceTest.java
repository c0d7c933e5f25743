package com.obnozo.labimage.devices.control.micromanager.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.devices.control.micromanager.external.LIAbstractControllerImageMicroManager;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.lang.reflect.Field;

import mmcorej.CMMCore;

import org.junit.jupiter.api.Test;

/** The Micro-Manager camera device makes its controller on the shared core and snaps an image from the core's camera. */
class MicroManagerCameraDeviceTest {

	@Test
	void controllerSnapsFromTheCoresCameraAndUnloadsTheCoreWhenClosed() throws Exception {
		// the core as MicroManagerCore.initialize makes it; the native library URL it hands over needs the running bundle
		Field core = MicroManagerCore.class.getDeclaredField("core");
		core.setAccessible(true);
		core.set(null, new CMMCore());

		LIAbstractControllerImageMicroManager controller = new MicroManagerCameraDevice()
				.initControllerMicroManager(null, DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		assertEquals(MicroManagerCore.getCore().getCameraDevice(), controller.getDeviceName());
		controller.captureImageData(true);

		ImageProcessor image = controller.getImageProcessor();
		assertTrue(image instanceof ByteProcessor);
		assertEquals(512, image.getWidth());
		assertTrue(image.get(511, 511) > image.get(0, 0));

		controller.closeController();
		assertNull(MicroManagerCore.getCore());
	}
}
