package com.obnozo.labimage.core.helper;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{

  // The plug-in ID
  public static final String PLUGIN_ID = decode("");

  // The shared instance
  private static Activator plugin;

  /**
   * Decodes an obfuscated string literal.
   * 
   * @param encoded the encoded text
   * @return the decoded text
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 101;
          break;
        default:
          key = 42;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Das Plugin wird im Start der Plugin Klasse erstellt
   * 
   * @param context the context
   * @throws Exception the exception
   */
  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    plugin = this;
  }

  /* (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  /**
   * <p>Der Context wird wieder gestoppt und das Plugin wieder null gesetzt.</p>
   * @param context the context
   * @throws Exception the exception
   */
  @Override
  public void stop(BundleContext context) throws Exception
  {
    plugin = null;
    super.stop(context);
  }

  /**
  * Returns the shared instance.
  *
  * @return the plugin instance
  */
  public static Activator getDefault()
  {
    return plugin;
  }
}
