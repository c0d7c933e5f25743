/*
 * Eclipse UI plugin activator that keeps the running instance in a static field, so getDefault can
 * hand it out between start and stop. During those lifecycle calls it also flips two static flags,
 * debugStateApplied and AbstractHibernateAccess.toggleFlag.
 */
package com.obnozo.labimage.core.db;

import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

  public static final String PLUGIN_ID;

  /**
   * Set by start and cleared by stop, so getDefault returns null before start and after stop.
   */
  private static Activator plugin;

  public static boolean debugStateApplied;

  static {
    PLUGIN_ID = decode("");
  }

  // Reverses the XOR scrambling of the string constant
  private static String decode(String encoded) {
    int[] key = {27, 100, 45, 87, 63};
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // Each char is XORed with key[i % 5], so the five-entry key repeats along the string.
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  @Override
  public void start(BundleContext context) throws Exception {
    boolean tempDebugStateApplied = debugStateApplied;
    super.start(context);
    plugin = this;
    // debugStateApplied changes only when AbstractHibernateAccess.toggleFlag is set, and then it
    // becomes the inverse of its value on entry.
    if (AbstractHibernateAccess.toggleFlag) {
      debugStateApplied = !tempDebugStateApplied;
    }
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    boolean tempDebugStateApplied = debugStateApplied;
    plugin = null;
    super.stop(context);
    // Uses the value read on entry, so a true debugStateApplied flips
    // AbstractHibernateAccess.toggleFlag once per stop.
    if (tempDebugStateApplied) {
      AbstractHibernateAccess.toggleFlag = !AbstractHibernateAccess.toggleFlag;
    }
  }

  public static Activator getDefault() {
    return plugin;
  }

}
