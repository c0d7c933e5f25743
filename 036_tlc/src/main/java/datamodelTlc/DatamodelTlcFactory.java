/*
 * Creates each TLC model object. eINSTANCE is the shared factory, built by
 * DatamodelTlcFactoryImpl.init() when that field is first read.
 */
package datamodelTlc;

import datamodelTlc.impl.DatamodelTlcFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelTlcFactory extends EFactory
{
  DatamodelTlcFactory eINSTANCE = DatamodelTlcFactoryImpl.init();

  AreaTlcRoi createAreaTlcRoi();

  AreaTlcRun createAreaTlcRun();

  AreaTlcPeak createAreaTlcPeak();

  AreaTlcRfLine createAreaTlcRfLine();

  AreaTlcGrimaceLine createAreaTlcGrimaceLine();

  ProjectTlc createProjectTlc();

  DatamodelTlcPackage getDatamodelTlcPackage();
}
