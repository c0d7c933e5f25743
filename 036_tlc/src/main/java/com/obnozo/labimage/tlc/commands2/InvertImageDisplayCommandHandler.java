/*
 * Subclasses LIInvertImageDisplayCommandHandler, overriding nothing but getFeatureID, which
 * reports 0.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIInvertImageDisplayCommandHandler;

public class InvertImageDisplayCommandHandler extends LIInvertImageDisplayCommandHandler
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }
}
