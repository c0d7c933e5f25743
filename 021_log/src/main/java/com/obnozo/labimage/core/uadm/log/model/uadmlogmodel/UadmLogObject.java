package com.obnozo.labimage.core.uadm.log.model.uadmlogmodel;

import org.eclipse.emf.ecore.EObject;

/**
 * One stored audit-trail entry: when it happened (milliseconds) and its text.
 */
public interface UadmLogObject extends EObject
{
  long getMoment();

  void setMoment(long value);

  String getMessage();

  void setMessage(String value);
}
