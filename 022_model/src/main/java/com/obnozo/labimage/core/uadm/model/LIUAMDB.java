/*
 * Read and write access to a user database's name and to its policy values under their upper-case
 * names. MIN_PASS_LEN, PASS_EXPIR_DAYS, ALLOWED_FAILS, PROHIBITED_OLD_PASSES and UNUSED_DAYS_LOCK
 * are ints, and the ENF_* values are booleans. The max idle time can only be read through this
 * interface.
 */
package com.obnozo.labimage.core.uadm.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A user database: its name, its users and its password policy.
 */
public interface LIUAMDB extends EObject
{
  String getName();

  void setName(String value);

  int getMIN_PASS_LEN();

  void setMIN_PASS_LEN(int value);

  boolean isENF_SPEC_CHAR();

  void setENF_SPEC_CHAR(boolean value);

  boolean isENF_DIGIT_CHAR();

  void setENF_DIGIT_CHAR(boolean value);

  boolean isENF_DIFF_CASE();

  void setENF_DIFF_CASE(boolean value);

  int getPASS_EXPIR_DAYS();

  void setPASS_EXPIR_DAYS(int value);

  int getALLOWED_FAILS();

  void setALLOWED_FAILS(int value);

  int getPROHIBITED_OLD_PASSES();

  void setPROHIBITED_OLD_PASSES(int value);

  int getUNUSED_DAYS_LOCK();

  void setUNUSED_DAYS_LOCK(int value);

  long getMaxIdleTime();
}
