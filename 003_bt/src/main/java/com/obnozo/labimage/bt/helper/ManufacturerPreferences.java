/*
 * Reads typed preference values from the preference store of the manufacturer whose id matches the
 * project of the most recently active editor. Each getter walks the manufacturer list, compares
 * each manufacturer's id with the current project's manufacturer id, and returns the value from
 * the first match's activator store. When nothing matches, including when the last editor is not a
 * BtMultipageEditor, the getters return 0, false or an empty string. The manufacturer list comes
 * from TestHelper on first use and is cached in a static field.
 */
package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.ProjectBt;

import java.util.List;

public class ManufacturerPreferences {
	
	/**
	 * Cached manufacturer list. It stays null until the first getManufacturers call and is never
	 * reloaded afterwards, so manufacturers added later are not seen.
	 */
	private static List<ILIManufacturer>	manufacturers	= null;
	
	protected static long getLongPreference(String preferenceString) {
		for (ILIManufacturer manufacturer : getManufacturers()) {
			// The current id is recomputed from the last editor on each loop pass, so a match
			// reflects whichever editor is last at that moment.
			String currentManufacturer = currentManufacturerId();
			if (manufacturer.getId().equals(currentManufacturer)) {
				return manufacturer.getActivator().getPreferenceStore().getLong(preferenceString);
			}
		}
		// Default when no manufacturer id equals the current project's id.
		return 0;
	}
	
	protected static int getIntPreference(String preferenceString) {
		for (ILIManufacturer manufacturer : getManufacturers()) {
			String currentManufacturer = currentManufacturerId();
			if (manufacturer.getId().equals(currentManufacturer)) {
				return manufacturer.getActivator().getPreferenceStore().getInt(preferenceString);
			}
		}
		return 0;
	}
	
	protected static double getDoublePreference(String preferenceString) {
		for (ILIManufacturer manufacturer : getManufacturers()) {
			String currentManufacturer = currentManufacturerId();
			if (manufacturer.getId().equals(currentManufacturer)) {
				return manufacturer.getActivator().getPreferenceStore().getDouble(preferenceString);
			}
		}
		return 0;
	}
	
	protected static float getFloatPreference(String preferenceString) {
		for (ILIManufacturer manufacturer : getManufacturers()) {
			String currentManufacturer = currentManufacturerId();
			if (manufacturer.getId().equals(currentManufacturer)) {
				return manufacturer.getActivator().getPreferenceStore().getFloat(preferenceString);
			}
		}
		return 0;
	}
	
	protected static String getStringPreference(String preferenceString) {
		for (ILIManufacturer manufacturer : getManufacturers()) {
			String currentManufacturer = currentManufacturerId();
			if (manufacturer.getId().equals(currentManufacturer)) {
				return manufacturer.getActivator().getPreferenceStore().getString(preferenceString);
			}
		}
		// A fresh empty string is returned when no manufacturer matches, never null.
		return new String();
	}
	
	protected static boolean getBooleanPreference(String preferenceString) {
		for (ILIManufacturer manufacturer : getManufacturers()) {
			String currentManufacturer = currentManufacturerId();
			if (manufacturer.getId().equals(currentManufacturer)) {
				return manufacturer.getActivator().getPreferenceStore().getBoolean(preferenceString);
			}
		}
		return false;
	}
	
	/**
	 * Lazily fills the cache on first call; every later call returns the same list instance.
	 */
	private static List<ILIManufacturer> getManufacturers() {
		if (manufacturers == null) {
			manufacturers = TestHelper.getManufacturers();
		}
		return manufacturers;
	}
	
	/**
	 * Only a BtMultipageEditor supplies a manufacturer id, read from its project cast to
	 * ProjectBt; any other editor, or none, gives an empty string.
	 */
	private static String currentManufacturerId() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof BtMultipageEditor) {
			return ((ProjectBt) editor.getProject()).getManufacturerId();
		}
		return new String();
	}

}
