package com.obnozo.labimage.core.uadm.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Why a user is locked. The literal "Unlocked" is the default of LIUser.Locked.
 */
public enum LockingReasons implements Enumerator
{
  UNLOCKED(0, "Unlocked", "Unlocked"),
  ACCOUNT_EXPIRED(1, "AccountExpired", "AccountExpired"),
  FAILED_ATTEMPTS(2, "FailedAttempts", "FailedAttempts"),
  UNUSED(3, "Unused", "Unused"),
  MANUAL_LOCK(4, "ManualLock", "ManualLock");

  /**
   * Returns the constant with the given literal, or null.
   */
  public static LockingReasons get(String literal)
  {
    for(LockingReasons result : values())
    {
      if(result.toString().equals(literal)) { return result; }
    }
    return null;
  }

  private final int value;

  private final String name;

  private final String literal;

  private LockingReasons(int value, String name, String literal)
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
