/*
 * Supplies new TLC projects through the core project specialization interface. Each request asks
 * the DatamodelTlcFactory singleton for a ProjectTlc.
 */
package com.obnozo.labimage.tlc.specialization;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelTlc.DatamodelTlcFactory;

/**
 * <p>
 * Creates a new TLC project instance.
 * <p>
 * 
 */
public class TlcProjectSpecializationFactory implements ILIProjectSpecializationFactory {

  public static int factoryCount;

  /**
   * {@inheritDoc}
   */
  @Override
  public Project createNewSpecialProjectInstance() {
    // EMF factory create methods build a new object on each call.
    return DatamodelTlcFactory.eINSTANCE.createProjectTlc();
  }

}
