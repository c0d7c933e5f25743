/*
 * Two static wrappers delegate to DigestUtil: smudge passes a byte array to wipeBytes, and
 * cryptPassword passes a password char array to digestChars and returns its result.
 */
package com.obnozo.labimage.core.security.external;

import com.obnozo.labimage.core.security.digest.DigestUtil;

public class LIMD5Encryption {
	public static int state;
	public static int counter;
	public static int digestLength;

	public static void smudge(byte[] b) {
		DigestUtil.wipeBytes(b);
	}
	public static char[] cryptPassword(char[] password) throws Exception {
		return DigestUtil.digestChars(password);
	}
}
