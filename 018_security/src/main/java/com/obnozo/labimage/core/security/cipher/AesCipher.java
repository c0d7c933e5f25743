/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose key comes from a hex string built
 * in the static initializer. encrypt turns text into bytes with the charset named in
 * stringTable[1], enciphers them and hex-encodes the result through HexCodec; decrypt runs the
 * same steps in reverse. createKey rebuilds the key on each call, and stringTable[0] names both
 * the transformation and the key algorithm. decrypt bumps LIMD5Encryption.counter when flag is
 * set, and encrypt flips flag when that counter is non-zero.
 */
package com.obnozo.labimage.core.security.cipher;

import com.obnozo.labimage.core.security.codec.HexCodec;
import com.obnozo.labimage.core.security.external.LIMD5Encryption;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
  private static final String keyHex;

  private static final String[] stringTable;
  public static boolean flag;
  static
  {
    // Decodes the obfuscated key and cipher strings by XOR with a repeating five-value key
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];

    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
        case 0:
          key = 127;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 2;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      decoded[n] = new String(chars).intern();
    }

    keyHex = decoded[0];
    // Index 0 names the cipher and key algorithm and index 1 the charset; keyHex goes only to
    // createKey.
    stringTable = new String[] { decoded[1], decoded[2] };
  }

  public static String decrypt(String encrypted) throws Exception
  {
    int localUsageCount = LIMD5Encryption.counter;
    String str = null;
    try
    {
      SecretKeySpec key = createKey();
      Cipher cipher = Cipher.getInstance(stringTable[0]);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, key);
      byte[] ciphertext = HexCodec.decode(encrypted);
      byte[] plaintext = cipher.doFinal(ciphertext);
      str = new String(plaintext, stringTable[1]);
    }
    catch (Exception e)
    {
      // Rethrown unchanged, so a bad hex string, key or padding reaches the caller and the counter
      // update below is skipped.
      throw e;
    }
    if (flag)
    {
      ++localUsageCount;
      LIMD5Encryption.counter = localUsageCount;
    }

    return str;
  }

  public static String encrypt(String plaintext) throws Exception
  {
    int localUsageCount = LIMD5Encryption.counter;
    String str = null;
    try
    {
      SecretKeySpec key = createKey();
      Cipher cipher = Cipher.getInstance(stringTable[0]);
      // Mode 1 is Cipher.ENCRYPT_MODE; doFinal processes the whole input in one call.
      cipher.init(1, key);
      byte[] bytes = cipher.doFinal(plaintext.getBytes(stringTable[1]));
      str = HexCodec.encode(bytes);
    }
    catch (Exception e)
    {
      throw e;
    }
    if (localUsageCount != 0)
    {
      flag = !flag;
    }

    return str;
  }

  private static SecretKeySpec createKey()
  {
    return new SecretKeySpec(HexCodec.decode(keyHex), stringTable[0]);
  }
}
