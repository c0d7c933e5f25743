/*
 * Defines the four area shape types as an EMF Enumerator. Unlike ProjectStatus, each literal is a
 * Messages text rather than the constant's name, so lookups by literal and by name can give
 * different results.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.external.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum ShapeType implements Enumerator
{
  /**
   * Each Messages field is read once, when the enum initializes, and later changes to it do not
   * reach these literals.
   */
  RECTANGLE(0, "RECTANGLE", Messages.ShapeType_0),
  ELLIPSE(1, "ELLIPSE", Messages.ShapeType_1),
  POLYGON(2, "POLYGON", Messages.ShapeType_2),
  POLYLINE(3, "POLYLINE", Messages.ShapeType_3);

  public static final int RECTANGLE_VALUE = 0;

  public static final int ELLIPSE_VALUE = 1;

  public static final int POLYGON_VALUE = 2;

  public static final int POLYLINE_VALUE = 3;

  private static final ShapeType[] VALUES_ARRAY =
  {
    RECTANGLE,
    ELLIPSE,
    POLYGON,
    POLYLINE,
  };

  public static final List<ShapeType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Matches the literal from Messages, not the name: get("POLYGON") finds POLYGON only if
   * Messages.ShapeType_2 holds exactly that text. getByName matches the fixed names.
   */
  public static ShapeType get(String literal)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ShapeType result = VALUES_ARRAY[i];
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  public static ShapeType getByName(String name)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ShapeType result = VALUES_ARRAY[i];
      if(result.getName().equals(name)) { return result; }
    }
    return null;
  }

  /**
   * Returns null for any value other than 0 to 3.
   */
  public static ShapeType get(int value)
  {
    switch(value)
    {
    case RECTANGLE_VALUE:
      return RECTANGLE;
    case ELLIPSE_VALUE:
      return ELLIPSE;
    case POLYGON_VALUE:
      return POLYGON;
    case POLYLINE_VALUE:
      return POLYLINE;
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private ShapeType(int value, String name, String literal)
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
   * Returns the literal, which is a Messages text, so printing a shape shows that text rather than
   * RECTANGLE or another name.
   */
  @Override
  public String toString()
  {
    return literal;
  }
}
