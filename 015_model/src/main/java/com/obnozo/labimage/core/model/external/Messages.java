/*
 * Loads localized message strings into the public static fields when the class is initialized. A
 * static block rebuilds the bundle name from a character array, then passes it with this class to
 * NLS.initializeMessages, which fills each field named here from that bundle.
 */
package com.obnozo.labimage.core.model.external;

import org.eclipse.osgi.util.NLS;

/**
 * Contains the i18n messages.
 */
public class Messages extends NLS {
  /**
   * Assigned once in the static block, before NLS.initializeMessages reads it.
   */
  private static final String BUNDLE_NAME;

  public static String ImageSignatureImpl_0;

  public static String ProjectStatus_Approved;

  public static String ProjectStatus_InProgress;

  public static String ProjectStatus_InUse;

  public static String ProjectStatus_Invalid;

  public static String ProjectStatus_Inactive;

  public static String ShapeType_0;

  public static String ShapeType_1;

  public static String ShapeType_2;

  public static String ShapeType_3;

  static {
    // the bundle name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The XOR key cycles through five values by position, so characters 0 and 5 use the same
      // key.
      switch (i % 5) {
        case 0:
          key = 50;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 68;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    BUNDLE_NAME = new String(chars).intern();
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }


  /**
   * This is a private constructor.
   * 
   */
  private Messages() {
    // Private, so callers use only the static fields.
    super();
  }
}
