/*
 * Creates the objects of the blot model, with one create method per concrete class, from the
 * project and strips down to the LIMS mappings. eINSTANCE is set once, from
 * DatamodelbtFactoryImpl.init(), when the interface is first used.
 */
package datamodelbt;

import datamodelbt.impl.DatamodelbtFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelbtFactory extends EFactory {
	DatamodelbtFactory eINSTANCE = DatamodelbtFactoryImpl.init();

	ProjectBt createProjectBt();

	AreaBtStrip createAreaBtStrip();

	AreaBtStripAnalysis createAreaBtStripAnalysis();

	AreaBtStripPatient createAreaBtStripPatient();

	AreaBtStripCutoff createAreaBtStripCutoff();

	AreaBtStripControl createAreaBtStripControl();

	AreaBtBand createAreaBtBand();

	AreaBtBandCutoff createAreaBtBandCutoff();

	AreaBtBandControl createAreaBtBandControl();

	Patient createPatient();

	IEMapping createIEMapping();

	BandMapping createBandMapping();

	DatamodelbtPackage getDatamodelbtPackage();
}
