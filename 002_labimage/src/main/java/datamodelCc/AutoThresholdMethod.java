package datamodelCc;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How the detection threshold is found: set by hand (0) or by one of the
 * automatic methods that CcHelper.getTypeLabel names for ImageJ (1..3).
 */
public enum AutoThresholdMethod implements Enumerator
{
  MANUAL(0, "MANUAL", "Manual"),
  METHOD1(1, "METHOD1", "Automatic 1"),
  METHOD2(2, "METHOD2", "Automatic 2"),
  METHOD3(3, "METHOD3", "Automatic 3");

  public static AutoThresholdMethod get(int value)
  {
    for (AutoThresholdMethod result : values())
    {
      if (result.value == value) { return result; }
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private AutoThresholdMethod(int value, String name, String literal)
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
    return literal;
  }
}
