package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerMedian;

public class MedianCommandHandler extends LICommandHandlerMedian
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }

}
