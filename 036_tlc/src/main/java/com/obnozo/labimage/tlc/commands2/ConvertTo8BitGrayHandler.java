/*
 * Adds nothing to LIConvertTo8BitGrayCommandHandler except getFeatureID, which here returns
 * feature ID 0.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIConvertTo8BitGrayCommandHandler;

/**
 * ConvertTo8BitGray command handler.
 */
public class ConvertTo8BitGrayHandler extends LIConvertTo8BitGrayCommandHandler {
  @Override
  protected int getFeatureID() {
    return 0;
  }
}
