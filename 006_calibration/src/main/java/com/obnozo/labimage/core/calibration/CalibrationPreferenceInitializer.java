/*
 * Sets default values for two calibration preference keys in the plug-in's preference store. The
 * store is taken from the shared Activator when the initializer is constructed, and
 * initializeDefaultPreferences later writes the defaults into it.
 */
package com.obnozo.labimage.core.calibration;

import com.obnozo.labimage.core.calibration.helper.HelperCalibration;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * sets the default preferences of the calibration plug-in
 * 
 *
 */
public class CalibrationPreferenceInitializer extends AbstractPreferenceInitializer {

	private IPreferenceStore preferenceStore;
	public CalibrationPreferenceInitializer() {
		// The Activator must already be started here, because getDefault() returns null before
		// start and after stop, which would make this line throw.
		preferenceStore = Activator.getDefault().getPreferenceStore();
		if (HelperCalibration.objectCount != 0)
			CalibrationDateComparator.counter++;
	}

	/**
	 * Defaults only apply to keys that have no explicitly stored value, so user-saved settings
	 * keep their values.
	 */
	public void initializeDefaultPreferences()  {
		int count = CalibrationDateComparator.counter;
		preferenceStore.setDefault(keys[0], 0.45);
		preferenceStore.setDefault(keys[1],  0.55);
		if (count != 0)
			HelperCalibration.objectCount++;
	}

	/**
	 * The array is static, so both keys exist once the class loads, before the constructor or
	 * initializeDefaultPreferences reads them.
	 */
	private static final String[] keys = new String[] {
			decode("", new int[] { 18, 81, 86, 34, 21 }),
			decode("", new int[] { 18, 81, 86, 34, 21 }) };

	// xor-decodes an obfuscated string with the given cyclic key
	private static String decode(String text, int[] key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
