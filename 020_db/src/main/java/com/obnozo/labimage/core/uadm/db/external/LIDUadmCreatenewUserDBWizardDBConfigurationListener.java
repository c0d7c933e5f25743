/*
 * Callback that a wizard database configuration invokes from updateListeners after it has been
 * modified.
 */
package com.obnozo.labimage.core.uadm.db.external;

public interface LIDUadmCreatenewUserDBWizardDBConfigurationListener {

	void updateConfigurationHasBeenModified();

}
