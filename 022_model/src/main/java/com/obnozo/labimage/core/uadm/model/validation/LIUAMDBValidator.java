package com.obnozo.labimage.core.uadm.model.validation;

import com.obnozo.labimage.core.uadm.model.LIUser;

import java.util.List;

/**
 * A sample validator interface for {@link com.obnozo.labimage.core.uadm.model.LIUAMDB}.
 * This doesn't really do anything, and it's not a real EMF artifact.
 */
public interface LIUAMDBValidator {
	boolean validate();

	boolean validateLIUser(List<LIUser> value);
	boolean validateName(String value);
	/**
	 * The method names keep the upper-case, underscored spelling of the names they check.
	 */
	boolean validateMIN_PASS_LEN(int value);
	boolean validateENF_SPEC_CHAR(boolean value);
	boolean validateENF_DIGIT_CHAR(boolean value);
	boolean validateENF_DIFF_CASE(boolean value);
	boolean validatePASS_EXPIR_DAYS(int value);
	boolean validateALLOWED_FAILS(int value);
	boolean validatePROHIBITED_OLD_PASSES(int value);
	boolean validateUNUSED_DAYS_LOCK(int value);
	/**
	 * Returns whether the given string passes the check.
	 */
	boolean validateEncryptionPass(String value);

}
