/*
 * Gives access to the device calibration database settings. The path is stored in and read from
 * the workbench preference store under one decoded key. Connection properties and the connection
 * check go to the current calibration DB configurator provider, and two other decoded constants
 * serve as the column and value separators.
 */
package com.obnozo.labimage.core.db.encryption.setup;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;

import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class DeviceCalibrationSettings {

  /**
   * Decoded once in the static block: index 1 is the preference key, index 0 the column separator
   * and index 2 the value separator.
   */
  private static final String[] strings;

  static {
    String[] encoded = new String[] {"", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
  }

  // Reverses the XOR scrambling of the string constants
  private static String decode(String encoded) {
    int[] key = {101, 120, 3, 91, 87};
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // XOR with the same key char undoes itself, so applying this routine twice returns the
      // input.
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  public void setDeviceCalibrationPath(String deviceCalibrationPath) {
    IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
    // Uses the same key as getDeviceCalibrationPath, so a value set here is what that method reads
    // back.
    preferenceStore.setValue(strings[1], deviceCalibrationPath);
  }


  public Properties getDeviceCalibrationProperties() {
    // The provider is fetched anew on each call rather than held in a field, so a change of the
    // current provider shows up at once.
    return LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().getHibernatePropertiesDeviceCalibration();
  }

  public String getDeviceCalibrationPath() {
    IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
    return preferenceStore.getString(strings[1]);
  }

  public LIDbStateType checkDeviceCalibrationConnection() {
    // The result comes straight from the provider; this class adds no retry or caching.
    return LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().canConnectToDeviceCalibrationDB();
  }

  public String getColumnSeparator() {
    // The separator constants are fixed at class load and cannot be changed at run time.
    return strings[0];
  }

  public String getValueSeparator() {
    return strings[2];
  }



}
