/*
 * Keeps all behaviour of LIColorizeCommandHandler and only overrides getFeatureID to return 0.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIColorizeCommandHandler;

/***
 * Colorize
 * */

public class ColorizeHandler extends LIColorizeCommandHandler {
  @Override
  protected int getFeatureID() {
    return 0;
  }
}
