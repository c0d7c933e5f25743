/*
 * Base class for the project and calibration configurator managers in this package, built on
 * MetadataVersionChecker. Each override passes its arguments to the superclass and returns the
 * result unchanged, so subclasses reach the metadata checks through this class. It also keeps a
 * public static int that both provider lookups read before they scan the extension registry.
 */
package com.obnozo.labimage.core.db.external.configurator;

import com.obnozo.labimage.core.db.encryption.setup.MetadataVersionChecker;
import com.obnozo.labimage.core.db.external.LILabImageDatabaseType;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the database configurator managers.
 */
public class LIDbConfiguratorManager extends MetadataVersionChecker {

	// Control flag read by the configurator provider lookups
	public static int bypassFlag;

	/**
	 * The database type is forwarded as given; what is checked for each type is decided in
	 * MetadataVersionChecker.
	 */
	@Override
	public boolean checkMetadataVersions(Connection connection, LILabImageDatabaseType LIDatabaseType) {
		return super.checkMetadataVersions(connection, LIDatabaseType);
	}

	@Override
	public boolean addRegisteredMetadataEntriesToNewDb(Connection connection,
			Map<String, String> availableAdditionalMetadata) {
		return super.addRegisteredMetadataEntriesToNewDb(connection, availableAdditionalMetadata);
	}

	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForProjectDb() {
		return super.getRegisteredMetadataVersionsForProjectDb();
	}

	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForUserDb() {
		return super.getRegisteredMetadataVersionsForUserDb();
	}

	@Override
	public HashMap<String, String> getRegisteredMetadataVersionsForDeviceCalibrationDb() {
		return super.getRegisteredMetadataVersionsForDeviceCalibrationDb();
	}

	@Override
	public boolean isDatabaseVersioned(Connection connection) {
		return super.isDatabaseVersioned(connection);
	}

	/**
	 * The calibration and project managers override this again and call super, so their calls end
	 * up here and then in the superclass.
	 */
	@Override
	public boolean createMetadataStructureInDb(Connection connection) {
		return super.createMetadataStructureInDb(connection);
	}

	@Override
	public Map<String, String> readMetadataEntries(Connection connection) {
		return super.readMetadataEntries(connection);
	}
	
	
	
}
