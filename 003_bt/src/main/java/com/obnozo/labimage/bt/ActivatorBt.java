/*
 * Registers the running plugin as the shared default instance and enforces licensing during bundle
 * start. `start` first uninstalls the bundle of each manufacturer whose license check fails. It
 * then prunes the preference tree if a feature license check fails: a depth-first search over the
 * workbench preference pages removes one child page from the node whose id matches
 * `PARENT_PREFERENCE_NODE_ID`. `stop` clears the shared instance before the superclass stops. The
 * static `checkCount` counter is written by `ManufacturerColumn` and read by `StartCompositeBt`.
 */
package com.obnozo.labimage.bt;

import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class ActivatorBt extends AbstractUIPlugin 
{
  public static final String PLUGIN_ID = decode("");
  private static ActivatorBt plugin;
  /**
   * Static counter shared across classes: `ManufacturerColumn` increments it and
   * `StartCompositeBt` tests it against zero; nothing shown resets it.
   */
  public static int checkCount;
  private static final String PARENT_PREFERENCE_NODE_ID = decode("");
  private static final String LIMS_PREFERENCE_NODE_ID = decode("");
  
  // the string constants are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    // Each position i uses key slot i % 5, so the sixth character (i = 5) reuses the first slot.
    // The result is interned, so equal constants share one pooled instance.
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 5;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 42;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  @Override
  public void start(BundleContext context) throws Exception 
  {
    super.start(context);
    // `getDefault` returns null until the superclass start has finished. If a license check below
    // throws, `start` fails with the instance already assigned.
    plugin = this;
    // Runs before the preference check. A `BundleException` from an uninstall propagates out of
    // `start`, so the preference pruning is then skipped.
    checkManufacturerLicenses();
    checkLimsLicence();
  }
  
  private void checkLimsLicence()
  {
    if(!LICMManager.getInstance().isFeatureLicensed(100827L, 540L, 2))
    {
      // `PlatformUI.getWorkbench` needs a running workbench, which holds when this plugin starts
      // inside the UI.
      PreferenceManager preferenceManager = PlatformUI.getWorkbench().getPreferenceManager();
      checkLimsLicence(preferenceManager.getRootSubNodes());
    }
  }

  private void checkLimsLicence(IPreferenceNode[] nodes) 
  {
    for(IPreferenceNode node : nodes)
    {
      if(PARENT_PREFERENCE_NODE_ID.equals(node.getId()))
      {
        // Children of the matching node are not searched. The `return` only ends this level's
        // loop, so callers continue with their remaining siblings, and matches in other branches
        // can still be pruned.
        node.remove(LIMS_PREFERENCE_NODE_ID);
        return;
      }
      checkLimsLicence(node.getSubNodes());
    }    
  }

  private void checkManufacturerLicenses() throws BundleException
  {
    for(ILIManufacturer manufacturer : LIHelperBtTests.getManufactures())
    {
      if(!manufacturer.isLicensed())
      {
        // Uninstalls the bundle that owns the manufacturer's activator. A thrown exception stops
        // the loop, leaving later manufacturers unchecked.
        manufacturer.getActivator().getBundle().uninstall();
      }
    }
  }

  @Override
  public void stop(BundleContext context) throws Exception
  {
    plugin = null;
    super.stop(context);
  }

  public static ActivatorBt getDefault()
  {
    return plugin;
  }
}
