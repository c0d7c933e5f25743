package com.obnozo.labimage.core.uadm.db;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Password hashing and overwriting of sensitive arrays, behind LIUtils. A password is stored as
 * the lower-case hex MD5 digest of its UTF-8 bytes, the form of LIUser's default password.
 */
public class PasswordHasher {

	/**
	 * Overwrites a character array.
	 */
	public static void smudge(final char[] arr) {
		if (arr != null) {
			Arrays.fill(arr, '\0');
		}
	}

	/**
	 * Overwrites a byte array.
	 */
	public static void smudge(final byte[] arr) {
		if (arr != null) {
			Arrays.fill(arr, (byte) 0);
		}
	}

	/**
	 * Hashes a password; the bytes of the password are overwritten after use.
	 */
	public static char[] cryptPassword(final char[] pwChar) throws Exception {
		ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(pwChar));
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
		smudge(bytes);
		smudge(buffer.array());
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			hex[2 * i] = Character.forDigit((digest[i] >> 4) & 0xF, 16);
			hex[2 * i + 1] = Character.forDigit(digest[i] & 0xF, 16);
		}
		return hex;
	}
}
