package com.obnozo.labimage.core.uadm.model;

import com.obnozo.labimage.core.uadm.model.impl.UammodelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface UammodelFactory extends EFactory
{
  /**
   * Set once when this interface is first loaded. Every create call through it uses that same
   * factory.
   */
  UammodelFactory eINSTANCE = UammodelFactoryImpl.init();

  LIUAMDB createLIUAMDB();

  LIOldPasswords createLIOldPasswords();

  Container createContainer();
}
