/*
 * Checks two static helpers: hex text becomes one byte per two digits whatever the letter case,
 * and smudge overwrites a byte array in place with zeros.
 */
package com.obnozo.labimage.core.security.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class LIConverterHexStringByteArrayTest {

	@Test
	void hexTextOfEitherCaseBecomesBytes() {
		assertArrayEquals(new byte[] { 0x00, 0x1f, (byte) 0xa0, (byte) 0xff },
				LIConverterHexStringByteArray.hexStringToByteArray("001Fa0fF"));
	}

	@Test
	void smudgeWipesTheBytesOfASecret() {
		byte[] secret = { 1, 2, 3 };
		LIMD5Encryption.smudge(secret);
		assertArrayEquals(new byte[3], secret);
	}
}
