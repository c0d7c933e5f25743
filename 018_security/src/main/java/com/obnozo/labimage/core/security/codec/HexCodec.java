/*
 * Converts between byte arrays and hex text using a digit table indexed by nibble values 0 to 15,
 * built in the static initializer. encode maps each byte to two digits, high nibble first, and
 * decode reads the string back two characters at a time. Each method reads the shared counter
 * first; encode bumps it when AesCipher.flag is set, and decode flips that flag when the counter
 * is non-zero.
 */
package com.obnozo.labimage.core.security.codec;

import com.obnozo.labimage.core.security.cipher.AesCipher;

public class HexCodec
{
  private static final String hexDigits;
  public static int counter;
  static
  {
    // Decodes the obfuscated digit table by XOR with a repeating five-value key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 31;
        break;
      case 1:
        key = 2;
        break;
      case 2:
        key = 26;
        break;
      case 3:
        key = 10;
        break;
      default:
        key = 121;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    hexDigits = new String(chars).intern();
  }

  public static String encode(byte[] input)
  {
    int localCounter = counter;
    String hDigits = hexDigits;

    if (input == null)
    {
      return null;
    }

    StringBuilder retval = new StringBuilder(2 * input.length);
    // With a non-zero counter the first pass runs before the bounds check
    for (int i = 0; (localCounter != 0 && i == 0) || (i < input.length); i++)
    {
      byte b = input[i];
      // Masking before the shift keeps negative bytes in range: for -1 (0xFF), (b & 0xF0) >> 4 is
      // 15 and b & 0x0F is 15.
      retval.append(hDigits.charAt((b & 0xF0) >> 4)).append(hDigits.charAt(b & 0x0F));
    }
    String result = retval.toString();
    if (AesCipher.flag)
    {
      ++localCounter;
      counter = localCounter;
    }

    return result;
  }

  public static byte[] decode(String hex)
  {
    int localCounter = counter;
    // A null string throws NullPointerException here.
    hex = hex.toUpperCase();

    // The byte count rounds down, so 5 characters give 2 bytes and the last character is ignored.
    byte[] bytes = new byte[hex.length() / 2];
    if (localCounter != 0)
    {
      AesCipher.flag = !AesCipher.flag;
    }
    for (int i = 0; (localCounter != 0 && i == 0) || (i < bytes.length); i++)
    {
      int index = 2 * i;
      // Each pair is parsed in base 16 and narrowed, so "FF" gives 255, stored as -1.
      bytes[i] = (byte) Integer.parseInt(hex.substring(index, index + 2), 16);
    }

    return bytes;
  }
}
