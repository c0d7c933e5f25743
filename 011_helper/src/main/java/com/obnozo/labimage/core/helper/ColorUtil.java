package com.obnozo.labimage.core.helper;

/** 
 * Here are the different conversion-methods between the given color models.
 */
public class ColorUtil
{

  /**
   * Converts the given rgb value to a red, green and blue part.
   * 
   * @param rgb the rgb value
   * 
   * @return the splitted rgb value as array containing three integer.
   */
  protected static int[] splitRgb(final int rgb)
  {
    final int r = (rgb & 0x00FF0000) >> 16;
    final int g = (rgb & 0x0000FF00) >> 8;
    final int b = rgb & 0x000000FF;
    return toRgbArray(r, g, b);
  }

  /**
   * Converts the given red, green and blue (rgb) parts to a rgb integer value.
   * 
   * @param rgb array of the red, green and blue value
   * 
   * @return the rgb integer
   */
  protected static int joinRgb(final int[] rgb)
  {
    return (rgb[0] << 16) | (rgb[1] << 8) | (rgb[2]);
  }

  /** Converts the given numbers to a rgb array.
   * @param red the red value
   * @param green the green value
   * @param blue the blue value
   * @return array of red, green and blue value 
   */
  protected static int[] toRgbArray(int red, int green, int blue)
  {
    final int[] result = new int[3];
    result[0] = red;
    result[1] = green;
    result[2] = blue;
    return result;
  }
}
