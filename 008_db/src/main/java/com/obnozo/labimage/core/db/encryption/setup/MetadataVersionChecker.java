/*
 * Compares metadata versions that plug-ins register through the Eclipse extension registry with
 * the id-to-version rows stored in a JDBC database. checkMetadataVersions picks the registered map
 * by database type and reads the stored rows. It inserts rows for ids the database lacks, and it
 * rejects the database with an error dialog when a stored version differs or when nothing is
 * stored or registered. Helpers test for the metadata table, create it, and seed a new database
 * with all registered entries. All SQL text comes from the decoded constant array, and SQL
 * failures are printed, logged and turned into false or null results.
 */
package com.obnozo.labimage.core.db.encryption.setup;

import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;
import com.obnozo.labimage.core.db.external.LILabImageDatabaseType;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;

public class MetadataVersionChecker {

  private static final LILog log;

  /**
   * When true on entry to checkMetadataVersions, even a matching stored version counts as a
   * mismatch, so the check fails for any registered id already present.
   */
  public static boolean sqlDebugMode;

  private static final String[] strings;

  static {
    String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
    log = new LILog(MetadataVersionChecker.class);
  }

  // Reverses the XOR scrambling of the string constants
  private static String decode(String encoded) {
    int[] key = {66, 105, 34, 115, 60};
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  protected boolean checkMetadataVersions(Connection dbConnection, LILabImageDatabaseType databaseType) {
    // Copied once so the loop and the final flip both use the value from entry.
    boolean debugMode = sqlDebugMode;
    HashMap<String, String> registeredMetadataVersions = null;
    // Type values 0, 1 and 2 select the user, device calibration and project registrations. Any
    // other value leaves the map null, which ends in the nothing-registered error unless the
    // stored entries already failed.
    switch (databaseType.getValue()) {
    case 0:
      registeredMetadataVersions = getRegisteredMetadataVersionsForUserDb();
      break;
    case 1:
      registeredMetadataVersions = getRegisteredMetadataVersionsForDeviceCalibrationDb();
      break;
    case 2:
      registeredMetadataVersions = getRegisteredMetadataVersionsForProjectDb();
      break;
    default:
      break;
    }

    Map<String, String> alreadyExistingMetaDataEntries = readMetadataEntries(dbConnection);
    // A failed read (null) and an empty table are rejected alike, before the registrations are
    // consulted.
    if (alreadyExistingMetaDataEntries == null || alreadyExistingMetaDataEntries.isEmpty()) {
      LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_ERROR, Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, NLS.bind(Messages.DBConfiguratorManager_0, databaseType.getLiteral()));
      return false;
    } else {
      if (registeredMetadataVersions != null && !registeredMetadataVersions.isEmpty()) {
        // Example: registered {A=2, B=1} and stored {A=2}: A matches and is skipped, B is missing
        // and inserted with version 1, and the result is true. Stored {A=3} fails at A and returns
        // false, while inserts made for ids visited earlier stay committed.
        for (String organisationID : registeredMetadataVersions.keySet()) {
          String registeredVersion = registeredMetadataVersions.get(organisationID);
          if (alreadyExistingMetaDataEntries.containsKey(organisationID)) {
            if (alreadyExistingMetaDataEntries.get(organisationID).equals(registeredVersion) && !debugMode) {
              continue;
            } else {
              LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_ERROR, Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, NLS.bind(Messages.DBConfiguratorManager_1, databaseType.getLiteral()));
              return false;
            }
          } else {
            // Insert failures are only logged, so the method can still return true after a failed
            // insert.
            insertMetadataEntry(dbConnection, organisationID, registeredVersion);
          }
        }
        // sqlDebugMode flips relative to its entry value only when
        // AbstractHibernateAccess.toggleFlag is set and only on success.
        if (AbstractHibernateAccess.toggleFlag) {
          sqlDebugMode = !debugMode;
        }
        return true;
      } else {
        LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_ERROR, Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0, Messages.DBConfiguratorManager_2);
        return false;
      }
    }
  }

  private void insertMetadataEntry(Connection dbConnection, String organisationID, String version) {
    try {
      // The SQL is assembled from decoded constants with organisationID and version placed between
      // them, and each insert is committed on its own.
      dbConnection.createStatement().execute(new StringBuilder(strings[1]).append(organisationID).append(strings[0]).append(version).append(strings[2]).toString());
      dbConnection.commit();
    } catch (SQLException e) {
      e.printStackTrace();
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
    }
  }

  protected boolean addRegisteredMetadataEntriesToNewDb(Connection dbConnection, Map<String, String> registeredVersions) {
    try {
      // Each entry is committed separately, so an SQLException stops the loop, returns false and
      // leaves the earlier entries in place.
      for (String organisationID : registeredVersions.keySet()) {
        dbConnection.createStatement().execute(new StringBuilder(strings[1]).append(organisationID).append(strings[0]).append(registeredVersions.get(organisationID)).append(strings[2]).toString());
        dbConnection.commit();
      }
      return true;
    } catch (SQLException e) {
      e.printStackTrace();
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
      return false;
    }
  }

  protected HashMap<String, String> getRegisteredMetadataVersionsForProjectDb() {

    HashMap<String, String> metadataVersionInfosHashMap = new HashMap<String, String>();
    // The three registration lookups read the same extension point and differ only in which
    // attribute must equal the shared marker constant. An id repeated across elements keeps the
    // last version seen.
    IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[4], strings[8]);
    for (IConfigurationElement e : configurationElementsFor) {
      if (e.getAttribute(strings[7]).equals(strings[6])) {
        String oID = e.getAttribute(strings[5]);
        String version = e.getAttribute(strings[3]);
        metadataVersionInfosHashMap.put(oID, version);
      }
    }
    return metadataVersionInfosHashMap;
  }

  protected HashMap<String, String> getRegisteredMetadataVersionsForUserDb() {

    HashMap<String, String> metadataVersionInfosHashMap = new HashMap<String, String>();
    IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[4], strings[8]);
    for (IConfigurationElement e : configurationElementsFor) {
      // Same as the project lookup except for the attribute that is filtered on.
      if (e.getAttribute(strings[13]).equals(strings[6])) {
        String oID = e.getAttribute(strings[5]);
        String version = e.getAttribute(strings[3]);
        metadataVersionInfosHashMap.put(oID, version);
      }
    }
    return metadataVersionInfosHashMap;
  }

  protected HashMap<String, String> getRegisteredMetadataVersionsForDeviceCalibrationDb() {

    HashMap<String, String> metadataVersionInfosHashMap = new HashMap<String, String>();
    IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[4], strings[8]);
    for (IConfigurationElement e : configurationElementsFor) {
      if (e.getAttribute(strings[11]).equals(strings[6])) {
        String oID = e.getAttribute(strings[5]);
        String version = e.getAttribute(strings[3]);
        metadataVersionInfosHashMap.put(oID, version);
      }
    }
    return metadataVersionInfosHashMap;
  }

  protected boolean isDatabaseVersioned(Connection dbConnection) {
    try {
      // Null catalog and schema do not narrow the search, so a matching table name in any schema
      // counts; only the first row is checked.
      ResultSet tablesInfo = dbConnection.getMetaData().getTables(null, null, strings[12], null);
      if (tablesInfo.next()) {
        return true;
      }
    } catch (SQLException e) {
      e.printStackTrace();
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
      return false;
    }
    return false;
  }

  protected boolean createMetadataStructureInDb(Connection dbConnection) {
    try {
      // Returns true only when both the statement and the commit succeed.
      dbConnection.createStatement().execute(strings[9]);
      dbConnection.commit();
    } catch (SQLException e) {
      e.printStackTrace();
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
      return false;
    }
    return true;
  }

  protected Map<String, String> readMetadataEntries(Connection dbConnection) {
    try {
      Map<String, String> metadataEntriesMap = new HashMap<String, String>();
      String metadataSQL = strings[10];
      ResultSet metaDataSet = dbConnection.createStatement().executeQuery(metadataSQL);
      while (metaDataSet.next()) {
        // Column 1 is taken as the id and column 2 as the version, and a repeated id keeps the
        // last row's version.
        metadataEntriesMap.put(metaDataSet.getString(1), metaDataSet.getString(2));
      }
      return metadataEntriesMap;
    } catch (SQLException e) {
      e.printStackTrace();
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
    }
    // null marks a read failure, unlike an empty map, though checkMetadataVersions treats the two
    // the same.
    return null;
  }

}
