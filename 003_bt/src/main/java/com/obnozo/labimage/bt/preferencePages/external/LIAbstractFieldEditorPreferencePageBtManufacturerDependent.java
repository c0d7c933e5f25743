/*
 * Base for preference pages that make subclasses supply their own preference store and
 * manufacturer id.
 */
package com.obnozo.labimage.bt.preferencePages.external;

import com.obnozo.labimage.bt.preferencePages.AbstractManufacturerPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class LIAbstractFieldEditorPreferencePageBtManufacturerDependent extends AbstractManufacturerPreferencePage {

	@Override
	public abstract IPreferenceStore getPreferenceStore();

	@Override
	public abstract String getManufacturerId();
	
	/**
	 * Static, so one value is shared by every page of this type.
	 */
	public static boolean manufacturerDependent;
}
