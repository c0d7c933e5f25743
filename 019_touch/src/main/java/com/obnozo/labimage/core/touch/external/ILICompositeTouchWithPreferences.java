/*
 * Contract for a touch composite that builds its preference composite inside a given parent.
 */
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.widgets.Composite;

public interface ILICompositeTouchWithPreferences {
	
	/**
	 * Creates the preference composite.
	 */
	public Composite createPreferenceComposite(Composite compositeParent);
}
