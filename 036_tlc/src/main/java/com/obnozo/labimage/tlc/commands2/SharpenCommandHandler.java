/*
 * Subclasses LISharpenCommandHandler, changing only the feature ID it reports, which is 0.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LISharpenCommandHandler;

public class SharpenCommandHandler extends LISharpenCommandHandler
{
  
  @Override
  protected int getFeatureID()
  {
    return 0;
  }

}
