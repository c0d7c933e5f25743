package com.obnozo.labimage.core.uadm.model;

import java.util.Date;

import org.eclipse.emf.ecore.EObject;

/**
 * One former password hash of a user and the date it was changed.
 */
public interface LIOldPasswords extends EObject
{
  Date getChangeDate();

  void setChangeDate(Date value);

  /**
   * Sets the owning user; this also adds the entry to the user's old passwords.
   */
  void setUser(LIUser value);

  String getPassword();

  void setPassword(String value);
}
