package com.obnozo.labimage.core.uadm.model.validation;

import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LockingReasons;
import com.obnozo.labimage.core.uadm.model.Roles;

import java.util.Date;
import java.util.List;

/**
 * A sample validator interface for {@link com.obnozo.labimage.core.uadm.model.LIUser}.
 * This doesn't really do anything, and it's not a real EMF artifact.
 */
public interface LIUserValidator {
	boolean validate();

	boolean validateUserName(String value);
	boolean validatePassword(String value);
	boolean validateFailedAttempts(int value);
	boolean validateLastLogin(Date value);
	boolean validatePasswordChanged(Date value);
	boolean validateExpirationDate(Date value);
	/**
	 * The lock state is checked as a LockingReasons value, not a boolean.
	 */
	boolean validateLocked( LockingReasons value);
	boolean validateIsUserAdmin(boolean value);
	/**
	 * Takes the whole list of old password entries in one call.
	 */
	boolean validateOldPasses(List<LIOldPasswords> value);
	/**
	 * Checks the single LIUAMDB reference of a user.
	 */
	boolean validateLiuamdb( LIUAMDB value);
	boolean validateRole(Roles value);

}
