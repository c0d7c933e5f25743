package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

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
import com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Prepares the TWAIN stand-in from a scanner instance through the device's own code and scans the prepared frame;
 * the instance's summary rows for the calibration reports.
 */
class Bio5000PlusDeviceTest {

	@Test
	void preparesTheStoredSourceWithFullFrameAndScansIt() throws Exception {
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(Bio5000PlusDevice.sourceName, "Stand-in Scanner"));
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(Bio5000PlusDevice.showScannerUi, Boolean.TRUE));

		Object[] prepared = new Bio5000PlusDevice().prepareTwainSource(instance);
		assertNotNull(prepared);
		TwainSource source = (TwainSource) prepared[0];
		assertEquals("Stand-in Scanner", source.toString());
		assertEquals(Boolean.TRUE, prepared[1]);
		assertEquals(Boolean.FALSE, prepared[2]);
		// no frame stored: the full frame (0..1000 inch), which the scanner clips to its bed
		TwainSource.Frame frame = source.getFrame();
		assertEquals(0.0, frame.left);
		assertEquals(11.7, frame.bottom, 1e-9);

		// the resolution key is hidden (blank) like the name key, so the scan is set to 20 dpi here
		source.setResolution(20);
		File temp = File.createTempFile("scan", ".tif");
		try {
			source.acquireImage(true, temp.getAbsolutePath(), 0);
			ImagePlus imp = IJ.openImage(temp.getAbsolutePath());
			assertEquals(170, imp.getWidth());
			assertTrue(imp.getProcessor().getPixelValue(10, 10) < imp.getProcessor().getPixelValue(0, 0));
		} finally {
			temp.delete();
		}
	}

	@Test
	void summaryForReportsNamesTheSourceAndTheScannerUiChoice() {
		Map<Integer, String[]> summary = new Bio5000PlusDevice().getDeviceSettingsWithDescription(Arrays.asList(
				LIHelperBasics.createSettingAndSettingValue(Bio5000PlusDevice.sourceName, "Stand-in Scanner"),
				LIHelperBasics.createSettingAndSettingValue(Bio5000PlusDevice.showScannerUi, Boolean.FALSE)));
		assertEquals("Stand-in Scanner", summary.get(0)[1]);
		assertEquals(Messages.DeviceMicrotekBio5000Plus_3, summary.get(1)[1]);
	}

	@Test
	void scanningIsRefusedWithoutLicence() throws Exception {
		installLicenceManagerWithoutDongle();
		assertFalse(new Bio5000PlusDevice().isLicensed());
	}

	@Test
	void calibrationIsRefusedInColourMode() {
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		// the setting keys are hidden (blank): the one boolean setting is the 24-bit colour mode
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(Bio5000PlusDevice.twentyFourBit, Boolean.TRUE));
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
		assertNull(new Bio5000PlusDevice().calibrate(instance));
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
