package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerConvertTo8BitGray;

/**
 * ConvertTo8BitGray command handler.
 */
public class ConvertTo8BitGrayHandler extends LICommandHandlerConvertTo8BitGray {
  @Override
  protected int getFeatureID() {
    return 0;
  }
}
