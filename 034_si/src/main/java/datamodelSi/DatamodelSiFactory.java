/*
 * Creates the SI model objects: projects, area ROIs, measure objects and analyses.
 */
package datamodelSi;

import datamodelSi.impl.DatamodelSiFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelSiFactory extends EFactory
{
  /**
   * Set once through DatamodelSiFactoryImpl.init when the interface is first used.
   */
  DatamodelSiFactory eINSTANCE = DatamodelSiFactoryImpl.init();

  ProjectSi createProjectSi();

  AreaRoiSi createAreaRoiSi();

  MeasureObjectSi createMeasureObjectSi();

  AnalysisSi createAnalysisSi();

  DatamodelSiPackage getDatamodelSiPackage();
}
