package com.obnozo.labimage.devices.control.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedEvent;

import ij.process.ByteProcessor;
import ij.process.ShortProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.Test;

/** A camera controller's captured frames reach its listeners and its brightness/contrast processing. */
class LIAbstractControllerImageTest {

	/** A camera driver as the device parts write one: it computes a ramp of the asked size and depth. */
	static class RampCamera extends LIAbstractControllerImage {
		int width = 64, height = 48;
		boolean sixteenBit;

		@Override
		public void captureImageData(Object snap) {
			if (sixteenBit) {
				ShortProcessor ip = new ShortProcessor(width, height);
				for (int i = 0; i < width * height; i++) ((short[]) ip.getPixels())[i] = (short) (i * 7);
				ip.resetMinAndMax();
				setImageProcessor(ip);
			} else {
				ByteProcessor ip = new ByteProcessor(width, height);
				for (int i = 0; i < width * height; i++) ((byte[]) ip.getPixels())[i] = (byte) (i % 200);
				ip.resetMinAndMax();
				setImageProcessor(ip);
			}
		}

		@Override
		public int getExposureTime() {
			return 10;
		}

		@Override
		public boolean setExposureTime(double exposure) {
			return true;
		}

		@Override
		public Composite getCompositeDeviceProperties(Composite parent) {
			return null;
		}
	}

	@Test
	void capturedFramesTellListenersWhetherSizeOrKindChanged() {
		RampCamera camera = new RampCamera();
		List<LIImageDataChangedEvent> events = new ArrayList<LIImageDataChangedEvent>();
		camera.addImageDataListener(events::add);

		camera.captureImageData(true);
		camera.captureImageData(true);
		camera.width = 32;
		camera.captureImageData(true);
		camera.sixteenBit = true;
		camera.captureImageData(true);

		assertEquals(4, events.size());
		assertTrue(events.get(0).isImageSizeChanged());
		assertFalse(events.get(1).isImageSizeChanged() || events.get(1).isNewImage());
		assertTrue(events.get(2).isImageSizeChanged());
		assertFalse(events.get(2).isNewImage());
		assertTrue(events.get(3).isNewImage());
		assertEquals(32, camera.getImageProcessor().getWidth());
		assertEquals(4, camera.getImageCount());
	}

	@Test
	void brightnessContrastWorksOnACopyOnlyWhenEnabled() {
		RampCamera camera = new RampCamera();
		camera.captureImageData(true);
		camera.setContrast(LIBrightnessContrastFilter.BRIGHTNESS);
		camera.applyBrightnessContrast();
		assertNull(camera.getBrightnessContrastImageProcessor());

		camera.setBrightnessContrastEnabled(true);
		assertNotNull(camera.getBrightnessContrastImageProcessor());
		assertTrue(camera.getBrightnessContrastImageProcessor() != camera.getImageProcessor());
	}
}
