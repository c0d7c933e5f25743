/*
 * Lists sixteen units for amounts, each with an int value, a constant name and a display symbol,
 * and maps between these forms, with getAllLiterals producing the symbols for selection lists.
 * VALUES_ARRAY is in value order, so a stored int is also a position in that array: 3 gives "ng"
 * and 14 gives "µg/µl". The string lookups need an exact match on the symbol or on the constant
 * name. The int lookup returns null for any number outside 0 to 15.
 */
package datamodelTlc;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The unit of quantification and normalization amounts. AreaTlcRoi keeps it as an int (quantUnit,
 * normUnit), the index into getAllLiterals(), which the unit combos show.
 */
public enum UnitType implements Enumerator
{
  PERCENT(0, "PERCENT", "%"),
  MILLIGRAM(1, "MILLIGRAM", "mg"),
  /**
   * The µ character is part of the literal, so get("ug") does not find MICROGRAM; only the exact
   * symbol "µg" does.
   */
  MICROGRAM(2, "MICROGRAM", "µg"),
  NANOGRAM(3, "NANOGRAM", "ng"),
  PIKOGRAM(4, "PIKOGRAM", "pg"),
  FEMTOGRAM(5, "FEMTOGRAM", "fg"),
  ATTOGRAM(6, "ATTOGRAM", "ag"),
  MILLIGRAMPERLITER(7, "MILLIGRAMPERLITER", "mg/l"),
  GRAMPERLITER(8, "GRAMPERLITER", "g/l"),
  GRAMPERDECILITER(9, "GRAMPERDECILITER", "g/dl"),
  NANOMOL(10, "NANOMOL", "nmol"),
  PIKOMOL(11, "PIKOMOL", "pmol"),
  FEMTOMOL(12, "FEMTOMOL", "fmol"),
  ATTOMOL(13, "ATTOMOL", "amol"),
  MICROGRAMPERMICROLITER(14, "MICROGRAMPERMICROLITER", "µg/µl"),
  MILLIGRAMPERMILLILITER(15, "MILLIGRAMPERMILLILITER", "mg/ml");

  /**
   * Switch labels for get(int); each must equal the value given to its constant above.
   */
  public static final int PERCENT_VALUE = 0;

  public static final int MILLIGRAM_VALUE = 1;

  public static final int MICROGRAM_VALUE = 2;

  public static final int NANOGRAM_VALUE = 3;

  public static final int PIKOGRAM_VALUE = 4;

  public static final int FEMTOGRAM_VALUE = 5;

  public static final int ATTOGRAM_VALUE = 6;

  public static final int MILLIGRAMPERLITER_VALUE = 7;

  public static final int GRAMPERLITER_VALUE = 8;

  public static final int GRAMPERDECILITER_VALUE = 9;

  public static final int NANOMOL_VALUE = 10;

  public static final int PIKOMOL_VALUE = 11;

  public static final int FEMTOMOL_VALUE = 12;

  public static final int ATTOMOL_VALUE = 13;

  public static final int MICROGRAMPERMICROLITER_VALUE = 14;

  public static final int MILLIGRAMPERMILLILITER_VALUE = 15;

  /**
   * Adding a unit means appending it here, to the enum and to get(int) with the next value, 16;
   * otherwise the positions and the stored ints fall out of step.
   */
  private static final UnitType[] VALUES_ARRAY =
  {
    PERCENT,
    MILLIGRAM,
    MICROGRAM,
    NANOGRAM,
    PIKOGRAM,
    FEMTOGRAM,
    ATTOGRAM,
    MILLIGRAMPERLITER,
    GRAMPERLITER,
    GRAMPERDECILITER,
    NANOMOL,
    PIKOMOL,
    FEMTOMOL,
    ATTOMOL,
    MICROGRAMPERMICROLITER,
    MILLIGRAMPERMILLILITER,
  };

  /**
   * Read-only view; add or set throws UnsupportedOperationException.
   */
  public static final List<UnitType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * The literals in value order, as the unit combos list them.
   */
  public static String[] getAllLiterals()
  {
    String[] literals = new String[VALUES_ARRAY.length];
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      literals[i] = VALUES_ARRAY[i].getLiteral();
    }
    return literals;
  }

  /**
   * Compares with toString(), the symbol: get("mg/ml") gives MILLIGRAMPERMILLILITER,
   * get("MILLIGRAM") gives null, and a null argument also gives null.
   */
  public static UnitType get(String literal)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      UnitType result = VALUES_ARRAY[i];
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  /**
   * Compares with the upper-case constant name: getByName("NANOMOL") gives NANOMOL, and
   * getByName("nmol") gives null.
   */
  public static UnitType getByName(String name)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      UnitType result = VALUES_ARRAY[i];
      if(result.getName().equals(name)) { return result; }
    }
    return null;
  }

  /**
   * Maps the int kept in the model back to a constant; anything outside the values gives null.
   */
  public static UnitType get(int value)
  {
    // For example, get(10) gives NANOMOL, while 16 or any negative value reaches the final null.
    switch(value)
    {
    case PERCENT_VALUE:
      return PERCENT;
    case MILLIGRAM_VALUE:
      return MILLIGRAM;
    case MICROGRAM_VALUE:
      return MICROGRAM;
    case NANOGRAM_VALUE:
      return NANOGRAM;
    case PIKOGRAM_VALUE:
      return PIKOGRAM;
    case FEMTOGRAM_VALUE:
      return FEMTOGRAM;
    case ATTOGRAM_VALUE:
      return ATTOGRAM;
    case MILLIGRAMPERLITER_VALUE:
      return MILLIGRAMPERLITER;
    case GRAMPERLITER_VALUE:
      return GRAMPERLITER;
    case GRAMPERDECILITER_VALUE:
      return GRAMPERDECILITER;
    case NANOMOL_VALUE:
      return NANOMOL;
    case PIKOMOL_VALUE:
      return PIKOMOL;
    case FEMTOMOL_VALUE:
      return FEMTOMOL;
    case ATTOMOL_VALUE:
      return ATTOMOL;
    case MICROGRAMPERMICROLITER_VALUE:
      return MICROGRAMPERMICROLITER;
    case MILLIGRAMPERMILLILITER_VALUE:
      return MILLIGRAMPERMILLILITER;
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private UnitType(int value, String name, String literal)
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

  /**
   * Returns the symbol, so string concatenation with a UnitType shows "mg/l" rather than
   * MILLIGRAMPERLITER.
   */
  @Override
  public String toString()
  {
    return literal;
  }
}
