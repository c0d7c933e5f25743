/*
 * Subclasses LIGammaCommandHandler, changing only the feature ID it reports, which is 0.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIGammaCommandHandler;

public class GammaCommandHandler extends LIGammaCommandHandler
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }

}
