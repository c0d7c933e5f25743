/*
 * Serves as the plugin's lifecycle class: start stores the running instance in the static plugin
 * field that getDefault returns, and stop clears it. Both methods also touch counters shared with
 * AesCipher: start bumps usageCount when AesCipher.flag is set, and stop flips that flag when
 * usageCount is non-zero.
 */
package com.obnozo.labimage.core.security;

import com.obnozo.labimage.core.security.cipher.AesCipher;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{
  public static final String  PLUGIN_ID;

  /**
   * Set in start and cleared in stop, so getDefault returns null before start and after stop.
   */
  private static Activator    plugin;

  public static int usageCount;

  @Override
  public void start(BundleContext context) throws Exception
  {
    int localUsageCount = usageCount;
    super.start(context);
    plugin = this;
    if (AesCipher.flag)
    {
      ++localUsageCount;
      usageCount = localUsageCount;
    }
  }

  @Override
  public void stop(BundleContext context) throws Exception
  {
    int localUsageCount = usageCount;
    plugin = null;
    super.stop(context);
    if (localUsageCount != 0)
    {
      AesCipher.flag = !AesCipher.flag;
    }
  }

  public static Activator getDefault()
  {
    return plugin;
  }

  static
  {
    // Decodes the obfuscated plugin id by XOR with a repeating five-value key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 10;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 54;
        break;
      case 3:
        key = 66;
        break;
      default:
        key = 5;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    // intern returns the pooled instance, so PLUGIN_ID is identical (==) to any equal string
    // literal.
    PLUGIN_ID = new String(chars).intern();
  }
}
