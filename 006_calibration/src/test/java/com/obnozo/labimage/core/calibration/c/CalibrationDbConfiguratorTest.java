/*
 * Points the configurator at a fresh temporary folder and checks three things. It reports no
 * database there at first. After createNewDeviceCalibrationDb it reports the connection as OK. The
 * Hibernate connection URL is an H2 JDBC URL naming a "devicecalibration" file inside that folder.
 */
package com.obnozo.labimage.core.calibration.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.calibration.CalibrationFixture;
import com.obnozo.labimage.core.db.external.LIDbStateType;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The device-calibration database of a folder is found once it has been created there. */
class CalibrationDbConfiguratorTest {

	@Test
	void folderHoldsADatabaseOnlyOnceCreated(@TempDir Path folder) throws Exception {
		CalibrationFixture.platform();
		// in-memory workbench preferences, as plain JUnit starts no workbench
		Field store = PrefUtil.class.getDeclaredField("uiPreferenceStore");
		// The field is private and static. setAccessible opens it to reflection, and set(null,
		// ...) replaces the value for the whole JVM, so later code in the same run sees this store
		// too.
		store.setAccessible(true);
		store.set(null, new PreferenceStore());
		CalibrationDbConfigurator configurator = new CalibrationDbConfigurator();
		configurator.setDeviceCalibrationPath(folder.toString());
		assertEquals(LIDbStateType.DATABASE_NOT_FOUND, configurator.canConnectToDeviceCalibrationDB());
		configurator.createNewDeviceCalibrationDb();
		assertEquals(LIDbStateType.DATABASE_CONNECTION_OK, configurator.canConnectToDeviceCalibrationDB());
		// For a folder F the expected URL is "jdbc:h2:" followed by F/devicecalibration.
		assertEquals("jdbc:h2:" + folder.resolve("devicecalibration"), configurator.getHibernatePropertiesDeviceCalibration().getProperty("hibernate.connection.url"));
	}
}
