/*
 * Contract for a database settings page: validate input, finish, report readiness.
 */
package com.obnozo.labimage.core.db.dialogs.name;

import com.obnozo.labimage.core.db.external.LIDbStateType;

public interface DBConfigurationPage {
	LIDbStateType validateInput();
	void performfinish();

	boolean isReadyToValidate();
}
