package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.PasswordHasher;

/**
 * Static helper methods.
 *
 */
public class LIUtils {

	/**Employ this method to overwrite a character array holding sensitive information in memory.
	 * 
	 * @param arr
	 */
	public static void smudge(final char[] arr) {
		PasswordHasher.smudge(arr);
	}
	
	/**Employ this method to overwrite a byte array holding sensitive information in memory.
	 * 
	 * @param arr
	 */
	public static void smudge(final byte[] arr) {
		PasswordHasher.smudge(arr);
	}
	
	/** 
	 * Encrypts the (sensitive) password
	 * 
	 * @param pwChar
	 * @return the encrypted password
	 * @throws Exception
	 */
	public static char[] cryptPassword(final char[] pwChar) throws Exception {
		return PasswordHasher.cryptPassword(pwChar);
	}
}
