/*
 * Checks the static temporary configuration store. Entries are added as key/value pairs and read
 * back by key. An unknown key yields the empty string, and clearAll empties the store, so a key
 * that was stored before also yields the empty string.
 */
package com.obnozo.labimage.core.uadm.db.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LIUADMDatabaseTempConfigurationProviderTest {

	@Test
	void settingsMadeWhileConfiguringAreFoundByKeyUntilCleared() {
		LIUADMDatabaseTempConfigurationProvider.addUADMConfiguration(new LIUADMDatabaseConfiguration("path", "/data/users"));
		LIUADMDatabaseTempConfigurationProvider.addUADMConfiguration(new LIUADMDatabaseConfiguration("admin", "sa"));

		assertEquals("sa", LIUADMDatabaseTempConfigurationProvider.getValue("admin"));
		assertEquals("", LIUADMDatabaseTempConfigurationProvider.getValue("missing"));
		// The store is static and shared, so clearing it here also resets it for any test that
		// runs later.
		LIUADMDatabaseTempConfigurationProvider.clearAll();
		assertEquals("", LIUADMDatabaseTempConfigurationProvider.getValue("path"));
	}
}
