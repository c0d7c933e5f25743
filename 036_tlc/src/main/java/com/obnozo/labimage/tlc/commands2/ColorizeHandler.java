package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerColorize;

/***
 * Colorize
 * */

public class ColorizeHandler extends LICommandHandlerColorize {
  @Override
  protected int getFeatureID() {
    return 0;
  }
}
