/*
 * Static encrypt and decrypt entry points forward their string argument unchanged to the inherited
 * AesCrypto methods encrypt2 and decrypt2, propagating any exception.
 */
package com.obnozo.labimage.core.security.external;

import com.obnozo.labimage.core.security.crypto.AesCrypto;

public class LIAESEncryptionDecryption extends AesCrypto {
	public static int state;

	public static String decrypt(String encrypted) throws Exception {
		return decrypt2(encrypted);
	}
	public static String encrypt(String plainText) throws Exception {
		return encrypt2(plainText);
	}
}
