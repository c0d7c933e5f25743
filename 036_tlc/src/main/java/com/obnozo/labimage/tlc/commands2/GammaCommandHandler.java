package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerGamma;

public class GammaCommandHandler extends LICommandHandlerGamma
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }

}
