/*
 * Gives the audit-trail model's factory, fixed once when the interface loads, through
 * UadmlogmodelFactoryImpl.init, which prefers a factory already registered.
 */
package com.obnozo.labimage.core.uadm.log.model.uadmlogmodel;

import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.impl.UadmlogmodelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface UadmlogmodelFactory extends EFactory
{
  UadmlogmodelFactory eINSTANCE = UadmlogmodelFactoryImpl.init();

  UadmLogObject createUadmLogObject();
}
