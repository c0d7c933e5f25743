/*
 * Checks that SafeDecoder.decodeBytes turns a byte range into one char per byte, each carrying the
 * byte's unsigned value, even where UTF-8 would reject the bytes. It also checks that an empty
 * range gives an empty array.
 */
package com.obnozo.labimage.core.helper.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SafeDecoderTest {

	@Test
	void everyByteOfTheRangeBecomesOneCharEvenWhereTheCharsetWouldFail() {
		byte[] bytes = { 0x41, (byte) 0xC3, 0x28, (byte) 0xFF, 0x00 };
		// Offset 1 and length 3 take 0xC3, 0x28 and 0xFF. 0xC3 followed by '(' is malformed UTF-8,
		// yet each byte still becomes its own char.
		assertArrayEquals(new char[] { '\u00C3', '(', '\u00FF' }, SafeDecoder.decodeBytes(StandardCharsets.UTF_8, bytes, 1, 3));
		assertArrayEquals(new char[0], SafeDecoder.decodeBytes(StandardCharsets.UTF_8, bytes, 0, 0));
	}
}
