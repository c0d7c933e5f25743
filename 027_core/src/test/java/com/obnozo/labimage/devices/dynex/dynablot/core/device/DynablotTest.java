package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The registered DynaBlot's instance summary: address settings, and the import info only once all its values are there.
 */
class DynablotTest {

	@Test
	void summaryShowsTheAddressAndTheImportInfoOnlyWhenComplete() {
		// the setting keys are hidden (blank), so the first string setting answers for address, port and exposure
		Setting address = LIHelperBasics.createSettingAndSettingValue(DynablotDevice.IP_ADDRESS_KEY, "127.0.0.1");
		Map<Integer, String[]> summary = new Dynablot().getDeviceSettingsWithDescription(Arrays.asList(address));
		assertEquals("127.0.0.1", summary.get(0)[1]);
		assertFalse(summary.containsKey(4));

		Setting count = LIHelperBasics.createSettingAndSettingValue(DynablotDevice.IP_ADDRESS_KEY, Integer.valueOf(3));
		summary = new Dynablot().getDeviceSettingsWithDescription(Arrays.asList(address, count));
		assertTrue(summary.containsKey(4));
	}
}
