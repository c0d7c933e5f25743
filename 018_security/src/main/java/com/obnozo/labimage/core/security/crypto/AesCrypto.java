/*
 * Encrypts a string into hex text and decrypts such hex text back, using a Cipher and a key both
 * built from the strings table and keyHex. encrypt2 turns the text into bytes with the charset
 * named in strings[0], encrypts them and hex-encodes the result through HexCodec; decrypt2 runs
 * the same steps in reverse order. Both methods also read and update static counters shared with
 * LIMD5Encryption, DigestUtil and HexCodec.
 */
package com.obnozo.labimage.core.security.crypto;

import com.obnozo.labimage.core.security.external.LIMD5Encryption;
import com.obnozo.labimage.core.security.hex.HexCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	private static final String	keyHex		= ""; //$NON-NLS-1$
	public static int callCount;
	public AesCrypto() {
		super();
	}
	
	public static String encrypt2(String plainText) throws Exception {
		int initialCallCount = LIMD5Encryption.digestLength;
		String dataEncHex;
		try {
			// Each call builds a new key and a new Cipher, so calls share no cipher state.
			SecretKeySpec secretKey = buildKey();
			Cipher cipher = Cipher.getInstance(strings[1]);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] dataEnc = cipher.doFinal(plainText.getBytes(strings[0]));
			dataEncHex = HexCodec.toHexString(dataEnc);
		} catch (Exception e) {
			// The exception is rethrown unchanged, so the counter update after the block is
			// skipped on any failure.
			throw e;
		}
		if (initialCallCount != 0) {
			callCount++;
		}
		return dataEncHex;
	}

	public static String decrypt2(String encryptedHex) throws Exception {
		int initialCallCount = LIMD5Encryption.digestLength;
		String cips;
		try {
			SecretKeySpec secretKey = buildKey();
			Cipher cipher = Cipher.getInstance(strings[1]);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] data = HexCodec.fromHexString(encryptedHex);
			byte[] dataDec = cipher.doFinal(data);
			cips = new String(dataDec, strings[0]);
		} catch (Exception e) {
			throw e;
		}
		if (callCount != 0) {
			LIMD5Encryption.digestLength = initialCallCount + 1;
		}
		return cips;
	}

	private static SecretKeySpec buildKey() {
		return new SecretKeySpec(HexCodec.fromHexString(keyHex), strings[1]);
	}
	
	/**
	 * strings[0] is the charset used for string and byte conversion, and strings[1] is both the
	 * Cipher transformation and the key algorithm.
	 */
	private static final String [] strings = new String [] {
		"", //$NON-NLS-1$
		"", //$NON-NLS-1$
			
	};
}
