/*
 * Opens the workbench preference dialog on the page named by the command parameter, but only for
 * users with the admin right; anyone else gets an error dialog. Each run loads a window icon from
 * the plugin into the image field, which dispose frees when the handler goes away.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 
 * Opens the preference dialog on the page given by the command parameter.
 * Only administrators may open it.
 *
 */
public final class OpenPreferencePageHandler extends AbstractHandler
{
  private static final String pageIdParameter = decode("");

  private Image image;

  private static final String IMAGE_PATH = decode("");

  private static final String PLUGIN_ID = decode("");
 
  @Override
  public final Object execute(ExecutionEvent event)
  {
    // The rights check comes before any image or dialog is created, so a refused user leaves no
    // image behind to free.
    if(!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN)) {
      MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ProjectPropertySheetSection_InfoText, Messages.OpenPreferencePageHandler_0);
      return null;
    }

    // A new image is loaded on every run and replaces the one the field held before.
    this.image = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, IMAGE_PATH).createImage();
    // The page id parameter may be absent; the result is passed straight to
    // createPreferenceDialogOn.
    String pageId = event.getParameter(pageIdParameter);
    PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(LIHelperPlatform.getDisplay().getActiveShell(), pageId, null, null);
    if (image != null)
    {
      // The icon and title are set on the dialog's shell before open, so they are already in place
      // when the window first appears.
      pref.getShell().setImage(image);
    }
    pref.getShell().setText(Messages.OpenPreferencePageHandler_Title);
    pref.open();
    return null;
  }
  
  @Override
  public void dispose() {
    // Only the image in the field is freed here, so the shell must not still show it once the
    // handler has been disposed.
    if(this.image != null) {
      this.image.dispose();
    }
    super.dispose();
  }

  /** Reverses the XOR masking of a constant string. */
  private static String decode(String masked) {
    int[] key = {64, 18, 65, 6, 57};
    char[] chars = masked.toCharArray();
    int i = 0;
    while (i < chars.length) {
      chars[i] ^= key[i % key.length];
      i++;
    }
    return new String(chars).intern();
  }
}
