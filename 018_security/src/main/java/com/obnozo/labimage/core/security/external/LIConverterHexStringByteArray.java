/*
 * The inherited HexCodec conversions between hex strings and byte arrays get these static names;
 * both methods only delegate and add no checks.
 */
package com.obnozo.labimage.core.security.external;

import com.obnozo.labimage.core.security.hex.HexCodec;

public class LIConverterHexStringByteArray extends HexCodec {
	public static byte[] hexStringToByteArray(String s) {
		return fromHexString(s);
	}
	public static String byteArraytoHexString(byte[] bytes) {
		return toHexString(bytes);
	}
}
