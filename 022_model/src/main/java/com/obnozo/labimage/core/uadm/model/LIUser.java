package com.obnozo.labimage.core.uadm.model;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A user of one user database (LIUAMDB), with its password hash, lock state and role.
 */
public interface LIUser extends EObject
{
  String getUserName();

  String getPassword();

  void setPassword(String value);

  int getFailedAttempts();

  void setFailedAttempts(int value);

  Date getLastLogin();

  void setLastLogin(Date value);

  Date getPasswordChanged();

  void setPasswordChanged(Date value);

  Date getExpirationDate();

  void setExpirationDate(Date value);

  LockingReasons getLocked();

  void setLocked(LockingReasons value);

  /**
   * The previous password hashes, kept as a containment list.
   */
  EList<LIOldPasswords> getOldPasses();

  /**
   * The user database that contains this user.
   */
  LIUAMDB getLiuamdb();

  Roles getRole();

  String getFullName();
}
