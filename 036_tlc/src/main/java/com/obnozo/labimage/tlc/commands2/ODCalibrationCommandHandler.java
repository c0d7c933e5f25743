/*
 * Subclasses LIODCalibrationCommandHandler, reporting feature ID 2 and answering convertImage
 * through a preference-backed question dialog keyed by a string built once at class load.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIDialogPreferenceQuestion;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIODCalibrationCommandHandler;
import com.obnozo.labimage.tlc.Activator;

public class ODCalibrationCommandHandler extends LIODCalibrationCommandHandler
{
  
  /**
   * Built by the static block below, which XORs each character with one of five values chosen by
   * its index modulo 5.
   */
  private static final String questionPreferenceKey;
  static 
    {
    char c[]="".toCharArray();
    for (int i = 0; i < c.length; i++)
    {
      switch(i%5){
      case 0: c[i] = (char) (c[i] ^ 116); break;
      case 1: c[i] = (char) (c[i] ^ 70); break;
      case 2: c[i] = (char) (c[i] ^ 57); break;
      case 3: c[i] = (char) (c[i] ^ 112); break;
      default: c[i] = (char) (c[i] ^ 45);
      }
    }
   questionPreferenceKey = new String(c).intern();
   };
  
  @Override
  protected int getFeatureID()
  {
    return 2;
  }

  @Override
  protected boolean convertImage()
  {
    // The result of askForPreference, given this plugin's preference store, the key and the dialog
    // title and text, is returned unchanged as the conversion decision.
    return LIDialogPreferenceQuestion.askForPreference(Activator.getDefault().getPreferenceStore(),
      questionPreferenceKey,
      Messages.ODCalibrationCommandHandler_OD_UnsuitableImageDialogTitle,
      Messages.ODCalibrationCommandHandler_OD_UnsuitableImageDialogText);
  }

  
}
