/*
 * Lists six calibration-curve types, each with an int value, a constant name and a display
 * literal, and converts between these forms: by literal, by name, by int, and to an array of
 * literals for display. VALUES_ARRAY holds the constants in the order of their values 0 to 5, so a
 * position in getAllFitterLiterals() equals the stored int.
 */
package datamodelTlc;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The calibration curve of a quantification. AreaTlcRoi keeps it as an int (quantFitterType), which
 * ComputeQuantificationCommand turns into the fitter of the same number.
 */
public enum FitterType implements Enumerator
{
  LINEAR(0, "LINEAR", "Linear"),
  QUADRATIC(1, "QUADRATIC", "Quadratic"),
  LOGARITHMIC(2, "LOGARITHMIC", "Logarithmic"),
  LINEAR_LOGARITHMIC(3, "LINEAR_LOGARITHMIC", "Linear logarithmic"),
  LAGRANGE(4, "LAGRANGE", "Lagrange"),
  CUBIC_SPLINES(5, "CUBIC_SPLINES", "Cubic splines");

  public static final int LINEAR_VALUE = 0;

  public static final int QUADRATIC_VALUE = 1;

  public static final int LOGARITHMIC_VALUE = 2;

  public static final int LINEAR_LOGARITHMIC_VALUE = 3;

  public static final int LAGRANGE_VALUE = 4;

  public static final int CUBIC_SPLINES_VALUE = 5;

  /**
   * The lookups and getAllFitterLiterals walk this array, so moving an entry would shift the
   * display positions away from the stored values.
   */
  private static final FitterType[] VALUES_ARRAY =
  {
    LINEAR,
    QUADRATIC,
    LOGARITHMIC,
    LINEAR_LOGARITHMIC,
    LAGRANGE,
    CUBIC_SPLINES,
  };

  /**
   * Read-only view; calling add or set on it throws UnsupportedOperationException.
   */
  public static final List<FitterType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * The literals in value order, as the fitter combo lists them.
   */
  public static String[] getAllFitterLiterals()
  {
    String[] literals = new String[VALUES_ARRAY.length];
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      literals[i] = VALUES_ARRAY[i].getLiteral();
    }
    return literals;
  }

  /**
   * Compares with toString(), which is the literal: get("Linear") gives LINEAR while get("LINEAR")
   * gives null. A null argument also gives null, because equals(null) is false.
   */
  public static FitterType get(String literal)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      FitterType result = VALUES_ARRAY[i];
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  /**
   * Compares with the constant name: getByName("CUBIC_SPLINES") gives CUBIC_SPLINES, but the
   * display text "Cubic splines" gives null.
   */
  public static FitterType getByName(String name)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      FitterType result = VALUES_ARRAY[i];
      if(result.getName().equals(name)) { return result; }
    }
    return null;
  }

  /**
   * Maps the int kept in the model back to a constant; anything outside the values gives null.
   */
  public static FitterType get(int value)
  {
    // For example, get(4) gives LAGRANGE, while get(6) falls through to the null below, so callers
    // must handle null.
    switch(value)
    {
    case LINEAR_VALUE:
      return LINEAR;
    case QUADRATIC_VALUE:
      return QUADRATIC;
    case LOGARITHMIC_VALUE:
      return LOGARITHMIC;
    case LINEAR_LOGARITHMIC_VALUE:
      return LINEAR_LOGARITHMIC;
    case LAGRANGE_VALUE:
      return LAGRANGE;
    case CUBIC_SPLINES_VALUE:
      return CUBIC_SPLINES;
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private FitterType(int value, String name, String literal)
  {
    this.value = value;
    this.name = name;
    this.literal = literal;
  }

  public int getValue()
  {
    return value;
  }

  /**
   * Returns the Enumerator name, which equals the Java constant name; getByName matches against
   * it.
   */
  public String getName()
  {
    return name;
  }

  public String getLiteral()
  {
    return literal;
  }

  /**
   * Returns the display literal instead of the constant name, so LINEAR_LOGARITHMIC prints as
   * "Linear logarithmic".
   */
  @Override
  public String toString()
  {
    return literal;
  }
}
