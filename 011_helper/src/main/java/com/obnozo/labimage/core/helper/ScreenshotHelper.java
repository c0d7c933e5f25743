package com.obnozo.labimage.core.helper;

import ij.ImagePlus;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ScreenshotHelper
{

  /**
   * Produces an imagePlus image instance from a screenshot of a given
   * composite.
   * 
   * @param composite
   *          the composite to capture
   * @return the captured image
   */
  public static ImagePlus captureImage(Composite composite)
  {
    //Produce screenshot of given composite
    Image swtImage = new Image(null, composite.getBounds().width, composite.getBounds().height);
    GC gc = new GC(swtImage);
    composite.print(gc);
    gc.dispose();
    
    //Convert SWT image in buffered image
    ImagePlus imagePlus = new ImagePlus("", ImageConverter.toBufferedImage(swtImage.getImageData()));
    swtImage.dispose();
    return imagePlus;
  }
}
