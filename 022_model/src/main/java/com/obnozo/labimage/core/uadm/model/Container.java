package com.obnozo.labimage.core.uadm.model;

import org.eclipse.emf.ecore.EObject;

/**
 * Holds all user databases (schemata) with the encryption passphrase and the GLP settings.
 */
public interface Container extends EObject
{
  String getEncryptionPass();

  void setEncryptionPass(String value);

  boolean isGlp();

  void setGlp(boolean value);

  boolean isUadmUserAsAdmin();

  void setUadmUserAsAdmin(boolean value);
}
