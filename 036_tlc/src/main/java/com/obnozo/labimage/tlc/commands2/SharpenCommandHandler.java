package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerSharpen;

public class SharpenCommandHandler extends LICommandHandlerSharpen
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }

}
