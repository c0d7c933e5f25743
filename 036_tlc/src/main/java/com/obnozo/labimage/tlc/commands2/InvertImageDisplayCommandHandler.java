package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerInvertImageDisplay;

public class InvertImageDisplayCommandHandler extends LICommandHandlerInvertImageDisplay
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }
}
