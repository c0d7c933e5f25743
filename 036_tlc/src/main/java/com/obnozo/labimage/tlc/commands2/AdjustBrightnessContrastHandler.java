package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerAdjustBrightnessContrast;

/**
 * Adjust brightness/contrast.
 */
public class AdjustBrightnessContrastHandler extends LICommandHandlerAdjustBrightnessContrast {
  @Override
  protected int getFeatureID() {
    return 0;
  }
}
