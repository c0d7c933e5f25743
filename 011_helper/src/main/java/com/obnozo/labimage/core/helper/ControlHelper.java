package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A helper class for gui things.
 */
public class ControlHelper
{
  /**
   * The different keys to identify the correct extension.
   */
  private static final String[]	extensionKeys	= new String[]
                                                {	 decode(""),
																									 decode(""),
																									 decode("")};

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
          key = 84;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * <p>Stellt fest ob die Komponenten eines Controls (nicht etwa des Controls selber) aktiviert sind oder nicht.</p>
   * @param control - das Control, dessen Komponenten betroffen sind
   * @param except - das Element, das unverändert bleibt
   * @param enabled - Aktiviert?
   */
  protected static void setEnabledExcept(Object control, Object	except, boolean enabled)
  {
    if (control instanceof Composite && !control.equals(except))
    {
      Composite comp = (Composite) control;

      if (comp instanceof ToolBar && !comp.equals(except))
      {
        ToolBar bar = (ToolBar) comp;

        // enable/disable all ToolItems in this Composite
        ToolItem[] items = bar.getItems();
        for (int i = 0; i < items.length; i++)
        {
          ControlHelper.setEnabledExcept(items[i], except, enabled);
        }
        return;
      }

      // set the state of a Combo directly
      if (control instanceof Combo && !control.equals(except))
      			{((Combo) control).setEnabled(enabled);return;}

      // set the state of a Table directly
      if (control instanceof Table && !control.equals(except))
      			{((Table) control).setEnabled(enabled);return;}

      // set the state of a Spinner directly
      if (control instanceof Spinner && !control.equals(except))
      			{((Spinner) control).setEnabled(enabled);return;}

      // get all children from this Composite
      Control[] children = comp.getChildren();
      // and enable/disable them
      for (int i = 0; i < children.length; i++)
      {
        ControlHelper.setEnabledExcept(children[i], except, enabled);
      }
      return;
    }

    if (control instanceof Control && !control.equals(except))
    			{((Control) control).setEnabled(enabled);return;}
    if (control instanceof ToolItem && !control.equals(except))
    {
      ((ToolItem) control).setEnabled(enabled);
    }
  }

  /**
   * Sets the 'Enabled' state of a complete sub-tree to the given value.
   * @param root the root of the sub-tree
   * @param enabled the new state
   */
  protected static void setEnabledTree(Control root, boolean enabled)
  {
    // skip disposed Elements
    if (root.isDisposed())
      return;

    // set this element
    root.setEnabled(enabled);
    if (root instanceof Composite)
    {
      // also set all children
      Control[] children = ((Composite) root).getChildren();
      for (Control child : children)
        ControlHelper.setEnabledTree(child, enabled);
    }
  }

  /**
   * Loads an icon from another bundle.
   * 
   * @param id
   *            the id of the item as {@link String}.
   * @return the image descriptor as {@link Image}.
   */
  protected static Image loadIconById(final String id)
  {
    Image image = null;
    final IExtensionRegistry registry = Platform.getExtensionRegistry();
    final IConfigurationElement[] cf = registry.getConfigurationElementsFor(
        extensionKeys[2]);
    for (final IConfigurationElement e : cf)
    {
      if (e.getAttribute(extensionKeys[1]).equals(id))
      {
        image = AbstractUIPlugin
            .imageDescriptorFromPlugin(e.getNamespaceIdentifier(),
                e.getAttribute(extensionKeys[0])).createImage();
        break;
      }
    }
    return image;
  }

  /** Displays a panel with the given comment to express that some feature is not available.
   * @param toReplace the parent composite of the panel
   * @param comment the text to show; a default message is used if it is null or empty
   */
  protected static Composite createUnavailablePanel(Composite toReplace, String comment)
  {
    Composite cmpNotAvailable = new Composite(toReplace, SWT.NONE);
    cmpNotAvailable.setLayout(new GridLayout());
    cmpNotAvailable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    cmpNotAvailable.setBackground(toReplace.getBackground());
    Label lblNotAvailable = new Label(cmpNotAvailable, SWT.WRAP);
    lblNotAvailable.setForeground(ColorConstants.red);
    lblNotAvailable.setBackground(cmpNotAvailable.getBackground());
    lblNotAvailable.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
    if(comment == null || comment.isEmpty()) 
    {
      comment = Messages.HelperGui_Mac_Feature_Not_Available;
    }
    lblNotAvailable.setText(comment);
    return cmpNotAvailable;
  }

}
