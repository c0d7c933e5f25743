package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.diagram.dongle.LicenseManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.licensing.LicenseFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Scans from the TWAIN stand-in through the device's own scan helper: the source is opened from the settings and
 * the 16-bit pixel rows are assembled into a 16-bit gray ImageJ image, other depths go through AWT.
 */
class ScanHelperTest {

	@Test
	void scansSixteenBitGrayFromTheNamedSource() {
		Map<String, Object> settings = new HashMap<String, Object>();
		// the setting keys are hidden (blank): the one entry names the source
		settings.put(ScanHelper.settingKeys[14], "Stand-in Scanner");

		TwainSource source = ScanHelper.openScanner(settings, true, false);
		assertNotNull(source);
		assertEquals(ScanHelper.defaultResolution, source.getResolution());
		// the mode chosen in the driver's dialog
		source.setGrayScaleMode();
		source.setBitDepth(16);

		ImagePlus imp = ScanHelper.acquireImage(source, settings, true);
		assertNotNull(imp);
		assertEquals(16, imp.getBitDepth());
		assertEquals(850, imp.getWidth());
		assertEquals(1170, imp.getHeight());
		// a dark spot lies in the middle of the first square inch, light paper at its corner
		int spot = imp.getProcessor().get(50, 50), paper = imp.getProcessor().get(2, 2);
		assertTrue(paper > 50000 && spot < 10000, paper + " / " + spot);
	}

	@Test
	void scansEightBitGrayThroughTheAwtImage() {
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put(ScanHelper.settingKeys[14], "Stand-in Scanner");
		TwainSource source = ScanHelper.openScanner(settings, true, false);
		source.setGrayScaleMode();
		source.setBitDepth(8);
		source.setResolution(20);

		ImagePlus imp = ScanHelper.acquireImage(source, settings, true);
		assertEquals(ImagePlus.GRAY8, imp.getType());
		assertEquals(170, imp.getWidth());
		assertTrue(imp.getProcessor().get(10, 10) < imp.getProcessor().get(1, 1));
	}

	@Test
	void scanningIsRefusedWithoutLicence() throws Exception {
		installLicenceManagerWithoutDongle();
		assertFalse(new PerfectionV800Device().isLicensed());
	}

	@Test
	void calibrationIsRefusedInColourMode() {
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		// the setting keys are hidden (blank): the one boolean setting is the 24-bit colour mode
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue("", Boolean.TRUE));
		// the refusal is a message dialog: it is closed as soon as it shows
		final Display display = Display.getDefault();
		final List<String> shown = new ArrayList<String>();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible()) {
						shown.add(shell.getText());
						shell.close();
					}
				if (shown.isEmpty())
					display.timerExec(100, this);
			}
		});
		assertNull(new PerfectionV800Device().calibrate(instance));
		assertEquals(1, shown.size());
		// the instance is not marked as calibrating
		assertEquals(1, instance.getSettings().size());
	}

	/**
	 * The licence manager as it loads the base product's licence through the CodeMeter stand-in (which finds no
	 * dongle); allocated without its constructor, which needs the running platform.
	 */
	static void installLicenceManagerWithoutDongle() throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		LICMManager manager = (LICMManager) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, LICMManager.class);
		HashMap<Long, Object> product = new HashMap<Long, Object>();
		product.put(4L, LicenseFactory.createLicense(100827L, 100827L, "provider", 4L, "item", "module", "salt"));
		HashMap<Long, Object> licenses = new HashMap<Long, Object>();
		licenses.put(100827L, product);
		Field licensesField = LicenseManager.class.getDeclaredField("licenses");
		licensesField.setAccessible(true);
		licensesField.set(manager, licenses);
		Field instance = LICMManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, manager);
	}
}
