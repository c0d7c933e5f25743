/*
 * Checks how LICMManager answers licence queries for a demo licence made by LicenseFactory, and
 * for firm or product codes it has no licence for. managerWith builds a manager without running
 * its constructor and fills its two-level licence map with one licence under FIRM and the given
 * product code. Each test then queries that map only through the manager's public methods.
 */
package com.obnozo.labimage.core.diagram.dongle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.licensing.DemoLicense;
import com.obnozo.labimage.core.diagram.licensing.License;
import com.obnozo.labimage.core.diagram.licensing.LicenseFactory;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * The licence decisions on a machine without CodeMeter licence (the CodeMeter stand-in).
 * The manager's licences are created by LicenseFactory, as loadLicenses does for each
 * licence extension; the manager itself is allocated without its constructor, which needs
 * the running platform (plug-in preferences and extension registry).
 */
class LicenseManagerTest {

	/**
	 * Firm code key under which managerWith stores the single licence; lookups with any other firm
	 * code find nothing.
	 */
	private static final long FIRM = 100827L;

	@Test
	void withoutDongleEachModuleRunsInDemoMode() throws Exception {
		// The second argument differs from FIRM, and the manager reports it back as the used firm
		// code, in decimal text.
		License license = LicenseFactory.createLicense(FIRM, 6000010L, "provider", 240L, "item", "module", "salt");
		assertInstanceOf(DemoLicense.class, license);
		assertNull(license.getRuntimeCheckTask());

		LICMManager manager = managerWith(license, 240L);
		assertTrue(manager.isDemo(FIRM, 240L));
		assertTrue(manager.isFeatureLicensed(FIRM, 240L, 10));
		assertFalse(manager.isLicenseActive(FIRM, 240L));
		assertEquals("", manager.getDongleSerial(FIRM, 240L));
		assertEquals("6000010", manager.getUsedFirmcode(FIRM, 240L));
		assertFalse(manager.hasExpirationTime(FIRM, 240L));
		// A demo licence reports the fixed epoch2000Millis value as its maintenance end.
		assertEquals(LicenseManager.epoch2000Millis, manager.getMaintenancePeriodEndTime(FIRM, 240L));
	}

	@Test
	void codesWithoutLicenceAreNeitherLicensedNorDemo() throws Exception {
		// Here product code 240 is stored, so queries for product code 4 find no licence.
		LICMManager manager = managerWith(LicenseFactory.createLicense(FIRM, FIRM, "provider", 240L, "item", "module", "salt"), 240L);
		assertFalse(manager.isDemo(FIRM, 4L));
		assertFalse(manager.isLicenseActive(FIRM, 4L));
		// A missing product or firm code makes isFeatureLicensed throw, while isDemo and
		// isLicenseActive just return false.
		assertThrows(RuntimeException.class, () -> manager.isFeatureLicensed(FIRM, 4L, 1));
		assertThrows(RuntimeException.class, () -> manager.isFeatureLicensed(1L, 240L, 1));
	}

	private static LICMManager managerWith(License license, long productCode) throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		// allocateInstance, reached by reflection, creates the object with every field at its
		// default, so the licence map must be set below.
		LICMManager manager = (LICMManager) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, LICMManager.class);
		LicenseManager licenseManager = manager;
		// The map goes from firm code to product code to licence, which is the shape the manager's
		// lookups read.
		licenseManager.licenses = new HashMap<Long, HashMap<Long, License>>();
		licenseManager.licenses.put(FIRM, new HashMap<Long, License>());
		licenseManager.licenses.get(FIRM).put(productCode, license);
		return manager;
	}
}
