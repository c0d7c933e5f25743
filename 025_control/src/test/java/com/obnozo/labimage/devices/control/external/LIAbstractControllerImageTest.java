/*
 * Drives a camera controller through RampCamera, a driver that writes a computed ramp into a new
 * 8-bit or 16-bit processor on each capture. One test checks the image-data events and the image
 * counter, one checks that brightness/contrast output goes to a separate processor only after it
 * is enabled, and one runs the silent capture with full-frame, client-area and ROI cropping. The
 * silent capture reads workbench preferences, which the BeforeAll hook routes to an in-memory
 * store.
 */
package com.obnozo.labimage.devices.control.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedEvent;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A camera controller's captured frames reach its listeners, its brightness/contrast processing and the silent capture. */
class LIAbstractControllerImageTest {

	/** A camera driver as the device parts write one: it computes a ramp of the asked size and depth. */
	static class RampCamera extends LIAbstractControllerImage {
		/**
		 * Frame size of the next capture; the tests change it between captures to trigger a
		 * size-change event.
		 */
		int width = 64, height = 48;
		/**
		 * When set, the next capture switches from 8-bit to 16-bit pixels, which the controller
		 * reports as a new image.
		 */
		boolean sixteenBit;

		@Override
		public void captureImageData(Object snap) {
			if (sixteenBit) {
				ShortProcessor ip = new ShortProcessor(width, height);
				// 16-bit ramp: pixel i holds i*7, at most 3071*7 = 21497 for 64x48, so the short
				// cast does not wrap; the display range is then reset to the data.
				for (int i = 0; i < width * height; i++) ((short[]) ip.getPixels())[i] = (short) (i * 7);
				ip.resetMinAndMax();
				setImageProcessor(ip);
			} else {
				ByteProcessor ip = new ByteProcessor(width, height);
				// 8-bit ramp: pixel i holds i % 200, so the pixel at (x, y) reads (y*width + x) %
				// 200, which the crop assertions below rely on.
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

		// Two captures of the same size: the first still counts as a size change, because there
		// was no earlier frame, and the second counts as neither.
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
		// Each captureImageData call adds one to the image count, so four captures give four.
		assertEquals(4, camera.getImageCount());
	}

	@Test
	void brightnessContrastWorksOnACopyOnlyWhenEnabled() {
		RampCamera camera = new RampCamera();
		camera.captureImageData(true);
		// The contrast mode and the window centre are set, but while processing is disabled,
		// applyBrightnessContrast leaves the brightness/contrast processor null.
		camera.setContrast(LIBrightnessContrastFilter.BRIGHTNESS);
		camera.setWindowCenter(64);
		camera.applyBrightnessContrast();
		assertNull(camera.getBrightnessContrastImageProcessor());

		// the brightness slider a quarter up: the shown range moves to 64..319, so grey 64 and below go black
		camera.setBrightnessContrastEnabled(true);
		Raster shown = camera.getBrightnessContrastImageProcessor().getBufferedImage().getRaster();
		// Frame pixel (63,0) has grey 63, below the new lower bound 64, so it shows as 0.
		assertEquals(0, shown.getSample(63, 0, 0));
		// Pixel (36,1) has grey 64+36 = 100; the shown range is 256 wide, so it maps to 100-64 =
		// 36.
		assertEquals(36, shown.getSample(36, 1, 0));
		// Pixel (7,3) has grey 3*64+7 = 199, which maps to 199-64 = 135.
		assertEquals(135, shown.getSample(7, 3, 0));
		// The captured processor still holds grey 100 there, so the adjustment was made on a copy.
		assertEquals(100, camera.getImageProcessor().get(36, 1));
	}

	@BeforeAll
	static void workbenchPreferences() {
		// the workbench's own preferences, in memory (the silent capture asks them for the default perspective)
		IPreferenceStore preferences = new PreferenceStore();
		// Routes the workbench's preference lookups to the in-memory store; savePreferences does
		// nothing.
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public void savePreferences() {
			}
		});
	}

	/** A device instance whose "capture silently" box is checked, as its settings panel stores it. */
	private static DeviceInstance silent() {
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(AbstractImageController.hideDialogSettingKey, true));
		return instance;
	}

	@Test
	void silentCaptureCropsToTheFullFrameTheClientAreaOrTheRoi() {
		RampCamera camera = new RampCamera();
		DeviceInstance instance = silent();
		// Loads the general controller parameters, including the silent-capture flag, from the
		// instance settings before any capture.
		camera.initGeneralControllerParameter(instance.getSettings());
		List<ILIHardwareController> controllers = Collections.<ILIHardwareController>singletonList(camera);

		// In the default mode, the silent capture keeps the whole 64x48 frame.
		ImagePlus full = camera.captureImage(instance, controllers);
		assertEquals(64, full.getWidth());
		assertEquals(48, full.getHeight());

		// the client area is kept inside the frame
		camera.setClientAreaToCrop(new Rectangle(-5, 8, 100, 20));
		camera.setCaptureMode(LIAbstractControllerImage.CLIENTAREA);
		ImagePlus client = camera.captureImage(silent(), controllers);
		// The rectangle spans x -5..95 and y 8..28; clipping x to 0..64 leaves a width of 64, and
		// the height of 20 already fits.
		assertEquals(64, client.getWidth());
		assertEquals(20, client.getHeight());
		// The top-left of the crop is frame pixel (0,8), whose grey is 8*64 % 200 = 512 % 200 =
		// 112.
		assertEquals(8 * 64 % 200, client.getProcessor().get(0, 0));

		camera.setRoiToCrop(new Rectangle(10, 5, 20, 12));
		camera.setCaptureMode(LIAbstractControllerImage.ROI);
		ImagePlus roi = camera.captureImage(silent(), controllers);
		assertEquals(20, roi.getWidth());
		assertEquals(12, roi.getHeight());
		// ROI pixel (0,0) is frame pixel (10,5): 5*64+10 = 330, and 330 % 200 = 130.
		assertEquals((5 * 64 + 10) % 200, roi.getProcessor().get(0, 0));
		// ROI pixel (19,11) is frame pixel (29,16): 16*64+29 = 1053, and 1053 % 200 = 53.
		assertEquals((16 * 64 + 29) % 200, roi.getProcessor().get(19, 11));
	}
}
