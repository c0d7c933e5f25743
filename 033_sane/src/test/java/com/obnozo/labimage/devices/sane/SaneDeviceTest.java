package com.obnozo.labimage.devices.sane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import SK.gnome.sane.SaneConnection;

import com.obnozo.labimage.core.diagram.dongle.LicenseManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.licensing.LicenseFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The SANE device: its licence gate on a machine without licence, and the settings summary of a chosen source.
 */
class SaneDeviceTest {

	@Test
	void scanningIsRefusedWithoutLicence() throws Exception {
		installLicenceManagerWithoutDongle();
		assertFalse(new SaneDevice().isLicensed());
	}

	@Test
	void settingsSummaryNamesTheChosenSource() throws Exception {
		String source = SaneConnection.selectSource(null).toString();
		// the setting keys are hidden (blank): the one setting is the source name
		Setting setting = LIHelperBasics.createSettingAndSettingValue(SaneDevice.deviceNameKey, source);
		Map<Integer, String[]> summary = new SaneDevice().getDeviceSettingsWithDescription(Collections.singletonList(setting));
		assertEquals(source, summary.get(0)[1]);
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
