package com.obnozo.labimage.core.uadm.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The role of a user. Its value is the user type kept for the session (0 is the administrator).
 * The literal "Viewer" is the default of LIUser.role.
 */
public enum Roles implements Enumerator
{
  ADMINISTRATOR(0, "Administrator", "Administrator"),
  USER(1, "User", "User"),
  VIEWER(2, "Viewer", "Viewer");

  /**
   * Returns the constant with the given literal, or null.
   */
  public static Roles get(String literal)
  {
    for(Roles result : values())
    {
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private Roles(int value, String name, String literal)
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
