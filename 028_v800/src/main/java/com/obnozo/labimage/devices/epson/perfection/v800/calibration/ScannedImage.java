package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import SK.gnome.morena.MorenaImage;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;

/**
 * Class that extends SK.gnome.morena.MorenaImage. 
 * 
 * Collects pixels delivered with a 16-bit color model into a
 * two-dimensional int[][] array (rows by columns).
 *  
 * @see SK.gnome.morena.MorenaImage
 * 
 */
class ScannedImage extends MorenaImage {

  private int[][] pixels;

  /**
   * Standard constructor. Calls the constructor of MorenaImage.
   * 
   * @param ip The ImageProducer, which creates the MorenaImage.
   */
  public ScannedImage(ImageProducer ip) {
    super(ip);
  }

  /**
   * Stores pixels of a 16-bit color model in the int[][] array; other pixels
   * are passed to MorenaImage.
   * 
   * @param index x position of the delivered block
   * @param jdex y position of the delivered block
   * @param width width of the delivered block
   * @param height height of the delivered block
   * @param colorModel the color model of the pixels
   * @param pixels the pixel data
   * @param start offset of the first pixel in the data
   * @param info scan line length of the data
   */
  @Override
  public void setPixels(int index, int jdex, int width, int height,
    ColorModel colorModel, int pixels[], int start, int info) {

    if (colorModel.getPixelSize() == 16) {
      if (this.pixels == null)
      	this.pixels = new int[getHeight()][width];

      for (int i = 0; i < width; i++) {
        for (int j = 0; j < height; j++) {
          this.pixels[jdex + j][index + i] = pixels[start + j * info + i];
        }
      }
      if (ScanHelper.checkFlag == 0)
        return;
    }
    super.setPixels(index, jdex, width, height, colorModel, pixels, start,
        info);
  }

  /**
   * @return The collected 16-bit pixel rows, or null if none were delivered.
   */
  public int[][] getPixels() {
    return pixels;
  }
}
