/*
 * Holds localized message strings that NLS fills in when the class loads. The static block first
 * builds the bundle name, then initializeMessages assigns each public static String field from the
 * bundle entry with the same name.
 */
package com.obnozo.labimage.core.uadm.db.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME;

  public static String HibernateBridge_4;
  
  public static String HibernateBridge_5;
  
  public static String HibernateBridge_1;

  public static String HibernateBridge_2;

  public static String HibernateBridge_0;
  public static String UADMReconnectDialog_0;
  public static String UADMReconnectDialog_1;
  
  
  private Messages() {
  }
  
  static {
    // decode the obfuscated bundle name
    char[] cs = "".toCharArray();
    // Each char is XORed with a key chosen by its position modulo five. BUNDLE_NAME has to be
    // assigned before initializeMessages runs, and the order of steps in this block makes sure of
    // that.
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 94;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    BUNDLE_NAME = new String(cs).intern();
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
