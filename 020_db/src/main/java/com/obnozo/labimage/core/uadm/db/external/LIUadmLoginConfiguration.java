/*
 * Declares a login-settings panel that builds SWT controls under a parent, returns them, reports
 * the user name and saves its values to preferences.
 */
package com.obnozo.labimage.core.uadm.db.external;

import org.eclipse.swt.widgets.Composite;

public abstract class LIUadmLoginConfiguration {

	public abstract void persistPropertiestoPreferenceStore();
	public abstract Composite getControl();
	public abstract void createControl(Composite parent);
	public abstract String getUserName();

}
