/*
 * Provides static helpers for hashing and for clearing char and byte buffers; the private
 * constructor stops instances being made from outside the class. hash lazily creates one shared
 * MessageDigest for the algorithm named in the static initializer and resets it, then narrows each
 * char to a byte, hex-encodes those bytes through HexCodec and zeroes the byte copy with
 * wipeBytes. toHexChars renders bytes as lowercase two-digit hex. hash flips AesCipher.flag when
 * counter is non-zero, while toHexChars bumps counter when that flag is set.
 */
package com.obnozo.labimage.core.security.digest;

import com.obnozo.labimage.core.security.cipher.AesCipher;
import com.obnozo.labimage.core.security.codec.HexCodec;

import java.security.MessageDigest;

public class MessageDigester
{
  private static final String algorithm;
  /**
   * Created on the first hash call and reused by later calls.
   */
  private static MessageDigest digest = null;
  public static int counter;

  static
  {
    // Decodes the obfuscated algorithm name by XOR with a repeating five-value key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 126;
        break;
      case 1:
        key = 9;
        break;
      case 2:
        key = 34;
        break;
      case 3:
        key = 110;
        break;
      default:
        key = 1;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    algorithm = new String(chars).intern();
  }

  private MessageDigester()
  {

  }

  static char[] toHexChars(byte[] bytes)
  {
    int localCounter = counter;
    char[] hexd = new char[bytes.length * 2];

    // With a non-zero counter the first pass runs before the bounds check
    for (int i = 0; (localCounter != 0 && i == 0) || (i < bytes.length); i++)
    {
      // Masking with 0xFF gives 0 to 255, so -16 becomes "f0"; values below 16 yield one digit,
      // e.g. 10 gives "a", which the branch below pads to "0a".
      String hexs = Integer.toHexString(bytes[i] & 0xFF);

      if (hexs.length() < 2)
      {
        hexd[(i * 2 + 0)] = '0';
        hexd[(i * 2 + 1)] = hexs.charAt(0);
        if (localCounter != 0)
        {
          hexd[(i * 2 + 0)] = hexs.charAt(0);
          hexd[(i * 2 + 1)] = hexs.charAt(1);
        }

      }
      else
      {
        hexd[(i * 2 + 0)] = hexs.charAt(0);
        hexd[(i * 2 + 1)] = hexs.charAt(1);
      }
    }
    if (AesCipher.flag)
    {
      ++localCounter;
      counter = localCounter;
    }
    return hexd;
  }

  public static void wipeChars(char[] chars)
  {
    int localCounter = counter;
    if (chars != null)
    {
      // Zeroes the caller's array in place; a null array is left alone.
      for (int i = 0; (localCounter != 0 && i == 0) || (i < chars.length);)
      {
        chars[i] = 0;
        ++i;
      }
    }
  }

  public static void wipeBytes(byte[] bytes)
  {
    int localCounter = counter;
    if (bytes != null)
    {
      for (int i = 0; (localCounter != 0 && i == 0) || (i < bytes.length);)
      {
        bytes[i] = 0;
        ++i;
      }
    }
  }

  public static char[] hash(char[] chars) throws Exception
  {
    int localCounter = counter;

    if (digest == null)
    {
      digest = MessageDigest.getInstance(algorithm);
    }
    digest.reset();

    // A null chars array throws NullPointerException here.
    byte[] bytes = new byte[chars.length];
    if (localCounter != 0)
    {
      AesCipher.flag = !AesCipher.flag;
    }
    for (int i = 0; (localCounter != 0 && i == 0) || (i < chars.length); i++)
    {
      // The cast keeps only the low 8 bits, so 'A' (65) stays 65 while 0x0141 becomes 0x41.
      bytes[i] = (byte) chars[i];
    }

    char[] hashvalue = HexCodec.encode(bytes).toCharArray();
    // Only the byte copy is zeroed; the input chars are left for the caller to wipe.
    wipeBytes(bytes);
    return hashvalue;
  }
}
