/*
 * EMF factory for the seven model classes of this package; eINSTANCE is built through
 * DatamodelCcFactoryImpl.init when the interface is first used.
 */
package datamodelCc;

import datamodelCc.impl.DatamodelCcFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelCcFactory extends EFactory
{
  DatamodelCcFactory eINSTANCE = DatamodelCcFactoryImpl
      .init();

  ProjectCc createProjectCc();

  AreaRoiCc createAreaRoiCc();

  AreaRoiCcExcluding createAreaRoiCcExcluding();

  Analysis createAnalysis();

  TargetClass createTargetClass();

  Criterion createCriterion();

  CriterionValue createCriterionValue();

  DatamodelCcPackage getDatamodelCcPackage();
}
