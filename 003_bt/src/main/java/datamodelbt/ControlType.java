/*
 * EMF enumeration of the two control types, each with an integer value, a name and a literal, all
 * matching its constant name. Lookups go by literal or by value and return null for anything
 * unknown. toString gives the literal, so get(String) finds a constant from exactly what toString
 * prints.
 */
package datamodelbt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Which control a control strip is: the positive or the negative control.
 */
public enum ControlType implements Enumerator
{
  POSITIVE(0, "POSITIVE", "POSITIVE"),
  NEGATIVE(1, "NEGATIVE", "NEGATIVE");

  public static final int POSITIVE_VALUE = 0;

  public static final int NEGATIVE_VALUE = 1;

  private static final ControlType[] VALUES_ARRAY =
  {
    POSITIVE,
    NEGATIVE,
  };

  /**
   * Read-only view of the constants in value order; callers can't add to or reorder it.
   */
  public static final List<ControlType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  public static ControlType get(String literal)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ControlType result = VALUES_ARRAY[i];
      // The match is exact and case-sensitive: "positive" gives null, and so does a null literal.
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  public static ControlType get(int value)
  {
    // Example: get(1) gives NEGATIVE, while get(2) or get(-1) falls through to null.
    switch(value)
    {
      case POSITIVE_VALUE:
        return POSITIVE;
      case NEGATIVE_VALUE:
        return NEGATIVE;
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private ControlType(int value, String name, String literal)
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
