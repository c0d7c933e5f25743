package com.obnozo.labimage.core.uadm.model.validation;

import com.obnozo.labimage.core.uadm.model.LIUser;

import java.util.Date;

/**
 * A sample validator interface for {@link com.obnozo.labimage.core.uadm.model.LIOldPasswords}.
 * This doesn't really do anything, and it's not a real EMF artifact.
 */
public interface LIOldPasswordsValidator {
	boolean validate();

	/**
	 * Each check takes one candidate value and returns whether it passes.
	 */
	boolean validateChangeDate(Date value);
	boolean validateUser(LIUser value);
	boolean validatePassword(String value);
}
