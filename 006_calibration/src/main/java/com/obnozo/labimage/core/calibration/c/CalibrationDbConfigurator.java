/*
 * Points device calibration storage at an embedded H2 database file in the folder held by
 * LICalibrationPersistenceConfiguration. The same JDBC URL feeds the Hibernate properties, the
 * connection check, plain connections and database creation. The check and plain-connection paths
 * append IF_EXISTS, so they never create a file; only createNewDeviceCalibrationDb opens without
 * it. Each method that opens a connection for its own use closes it in a finally block through
 * close.
 */
package com.obnozo.labimage.core.calibration.c;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LICalibrationPersistenceConfiguration;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>
 * Configurator of the device calibration database: an embedded H2 database in the
 * device calibration folder set in the preferences
 * </p>
 * 
 */
public class CalibrationDbConfigurator extends LIDbCalibrationDBConfiguratorManager {
	
	/**
	 * File name of the database inside the calibration folder.
	 */
	private static final String DB_NAME = "devicecalibration"; //$NON-NLS-1$
	
	private static final String USER = "sa"; //$NON-NLS-1$
	
	private static final String PASSWORD = ""; //$NON-NLS-1$
	
	/** Opens the database only if it exists. */
	private static final String IF_EXISTS = ";IFEXISTS=TRUE"; //$NON-NLS-1$
	
	@Override
	public Properties getHibernatePropertiesDeviceCalibration() {
		Properties properties = new Properties();
		properties.setProperty("hibernate.connection.driver_class", "org.h2.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("hibernate.connection.url", getDeviceCalibrationPathOrUrl()); //$NON-NLS-1$
		properties.setProperty("hibernate.connection.username", USER); //$NON-NLS-1$
		properties.setProperty("hibernate.connection.password", PASSWORD); //$NON-NLS-1$
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect"); //$NON-NLS-1$ //$NON-NLS-2$
		return properties;
	}
	
	@Override
	public String getDeviceCalibrationPathOrUrl() {
		String folder = LICalibrationPersistenceConfiguration.getInstance().getDeviceCalibrationPath();
		// Re-read on each call, so a path set through setDeviceCalibrationPath takes effect at
		// once. With folder /data/cal the result is jdbc:h2:/data/cal/devicecalibration.
		return "jdbc:h2:" + new File(folder, DB_NAME).getAbsolutePath(); //$NON-NLS-1$
	}
	
	/**
	 * The database is a local file: there is nothing to deploy.
	 */
	@Override
	public boolean deployDeviceCalibrationDBsOnNetwork() {
		return false;
	}
	
	@Override
	public void setDeviceCalibrationPath(String calibrationPath) {
		LICalibrationPersistenceConfiguration.getInstance().setDeviceCalibrationPath(calibrationPath);
	}
	
	@Override
	public LIDbStateType canConnectToDeviceCalibrationDB() {
		Connection connection = null;
		try {
			connection = DriverManager.getConnection(getDeviceCalibrationPathOrUrl() + IF_EXISTS, USER, PASSWORD);
			// Connecting is the check itself; a read-only connection is reported as its own state.
			return connection.isReadOnly() ? LIDbStateType.DATABASE_READ_ONLY : LIDbStateType.DATABASE_CONNECTION_OK;
		} catch (SQLException e) {
			// Only the vendor error code decides the state; the message and SQL state are not
			// read, and any code not listed becomes SOME_DATABASE_ERROR.
			switch (e.getErrorCode()) {
			case 90013:
			case 90146:
				return LIDbStateType.DATABASE_NOT_FOUND;
			case 90020:
				return LIDbStateType.DATABASE_ALREADY_OPEN;
			default:
				return LIDbStateType.SOME_DATABASE_ERROR;
			}
		} finally {
			// Runs after the result is chosen, also in the error branches, and close ignores the
			// null left by a failed connect.
			close(connection);
		}
	}
	
	@Override
	public Connection getDeviceDbConnection() {
		try {
			// The caller owns this connection and must close it. A failure is logged and null is
			// returned, so callers need a null check.
			return DriverManager.getConnection(getDeviceCalibrationPathOrUrl() + IF_EXISTS, USER, PASSWORD);
		} catch (SQLException e) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			return null;
		}
	}
	
	/**
	 * Creates the database with its metadata entries.
	 */
	@Override
	public void createNewDeviceCalibrationDb() {
		Connection connection = null;
		try {
			// Opened without IF_EXISTS, so H2 creates the database file if it is missing.
			connection = DriverManager.getConnection(getDeviceCalibrationPathOrUrl(), USER, PASSWORD);
			// Metadata entries are written only when the structure was created, so a failed
			// structure step adds nothing.
			if (createMetadataStructureInDb(connection)) {
				addRegisteredMetadataEntriesToNewDb(connection, getRegisteredMetadataVersionsForDeviceCalibrationDb());
			}
		} catch (SQLException e) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		} finally {
			close(connection);
		}
	}
	
	private static void close(Connection connection) {
		// Close errors are only logged, so they never replace the result or exception of the
		// method that opened the connection.
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}
}
