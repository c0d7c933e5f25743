/*
 * Adds nothing to LIAdjustBrightnessContrastCommandHandler except an override of getFeatureID,
 * which returns feature ID 0.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIAdjustBrightnessContrastCommandHandler;

/**
 * Adjust brightness/contrast.
 */
public class AdjustBrightnessContrastHandler extends LIAdjustBrightnessContrastCommandHandler {
  @Override
  protected int getFeatureID() {
    return 0;
  }
}
