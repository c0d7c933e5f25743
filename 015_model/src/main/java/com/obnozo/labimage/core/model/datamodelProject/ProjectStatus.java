/*
 * Defines the four project states as an EMF Enumerator, each with an int value, a name and a
 * literal, and here the name and the literal are always equal. Lookups go by literal, name or
 * value and return null when nothing matches. getTranslatedName maps the value to a Messages text
 * for display.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.external.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum ProjectStatus implements Enumerator
{
  IN_PROGRESS(0, "IN_PROGRESS", "IN_PROGRESS"),
  APPROVED(1, "APPROVED", "APPROVED"),
  INAKTIV(2, "INAKTIV", "INAKTIV"),
  IN_USE(3, "IN_USE", "IN_USE");

  /**
   * These int constants must equal the values passed to the constructors, since get(int) and
   * getTranslatedName switch on them.
   */
  public static final int IN_PROGRESS_VALUE = 0;

  public static final int APPROVED_VALUE = 1;

  public static final int INAKTIV_VALUE = 2;

  public static final int IN_USE_VALUE = 3;

  private static final ProjectStatus[] VALUES_ARRAY =
  {
    IN_PROGRESS,
    APPROVED,
    INAKTIV,
    IN_USE,
  };

  public static final List<ProjectStatus> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Compares against toString(), which returns the literal. A null or unknown literal falls
   * through to null: get("APPROVED") returns APPROVED, but get("approved") returns null because
   * equals is case-sensitive.
   */
  public static ProjectStatus get(String literal)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ProjectStatus result = VALUES_ARRAY[i];
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  public static ProjectStatus getByName(String name)
  {
    for(int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ProjectStatus result = VALUES_ARRAY[i];
      if(result.getName().equals(name)) { return result; }
    }

    return null;
  }

  /**
   * Values outside 0 to 3 return null, so callers that decode stored ints must handle that.
   */
  public static ProjectStatus get(int value)
  {
    switch(value)
    {
      case IN_PROGRESS_VALUE:
        return IN_PROGRESS;
      case APPROVED_VALUE:
        return APPROVED;
      case INAKTIV_VALUE:
        return INAKTIV;
      case IN_USE_VALUE:
        return IN_USE;
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private ProjectStatus(int value, String name, String literal)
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

  /**
   * Chooses by value, not by literal, and reads the Messages field each time it is called.
   */
  public String getTranslatedName()
  {
    switch(value)
    {
    case IN_PROGRESS_VALUE:
      return Messages.ProjectStatus_InProgress;
    case APPROVED_VALUE:
      return Messages.ProjectStatus_Approved;
    case INAKTIV_VALUE:
      return Messages.ProjectStatus_Inactive;
    case IN_USE_VALUE:
      return Messages.ProjectStatus_InUse;
    default:
      return Messages.ProjectStatus_Invalid;
    }
  }
}
