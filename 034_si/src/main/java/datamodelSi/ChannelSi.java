/*
 * Lists the channels a detection can work on, each with an integer value, an upper-case name and a
 * display literal.
 */
package datamodelSi;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The colour channel a detection works on; the value is the channel index
 * that LIHelperImageJ.extractChannel takes.
 */
public enum ChannelSi implements Enumerator
{
  RED(0, "RED", "Red"),
  GREEN(1, "GREEN", "Green"),
  BLUE(2, "BLUE", "Blue"),
  HUE(3, "HUE", "Hue"),
  SATURATION(4, "SATURATION", "Saturation"),
  BRIGHTNESS(5, "BRIGHTNESS", "Brightness"),
  GRAY(6, "GRAY", "Gray");

  /**
   * Searches the constants one by one; values 0 to 6 map to RED through GRAY, and any other value,
   * such as 7, yields null.
   */
  public static ChannelSi get(int value)
  {
    for (ChannelSi result : values())
    {
      if (result.value == value) { return result; }
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private ChannelSi(int value, String name, String literal)
  {
    this.value = value;
    this.name = name;
    this.literal = literal;
  }

  public int getValue()
  {
    return value;
  }

  public String getName()
  {
    return name;
  }

  public String getLiteral()
  {
    return literal;
  }

  @Override
  public String toString()
  {
    // Returns the display literal, so GREEN prints as "Green".
    return literal;
  }
}
