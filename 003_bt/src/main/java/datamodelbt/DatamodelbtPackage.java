/*
 * EMF package descriptor of the blot model. It holds the package's name, namespace URI and prefix,
 * the classifier ID of each class and of the control type enum, and getters for their EClass and
 * EEnum objects. eINSTANCE is built by DatamodelbtPackageImpl.init() when the interface is first
 * loaded. Literals reads each constant from that instance, so touching Literals first initialises
 * the whole package.
 */
package datamodelbt;

import datamodelbt.impl.DatamodelbtPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;

/**
 * The model package of the blot-test projects: strips, bands, patients and the LIMS mappings.
 * Classifier IDs follow the order of creation in DatamodelbtPackageImpl; feature IDs of a class
 * continue after those of its super class.
 */
public interface DatamodelbtPackage extends EPackage {
	String eNAME = "datamodelbt";

	/**
	 * This URI identifies the package in EMF registries and in saved models; models saved under
	 * another URI don't resolve to this package.
	 */
	String eNS_URI = "http://www.obnozo.com/labimage/bt/400";

	String eNS_PREFIX = "datamodelbt";

	DatamodelbtPackage eINSTANCE = DatamodelbtPackageImpl.init();

	/**
	 * The IDs run from 0 to 12 with no gaps, and the control type enum comes last, after all the
	 * classes.
	 */
	int PROJECT_BT = 0;

	int AREA_BT_STRIP = 1;

	int AREA_BT_STRIP_ANALYSIS = 2;

	int AREA_BT_STRIP_PATIENT = 3;

	int AREA_BT_STRIP_CUTOFF = 4;

	int AREA_BT_STRIP_CONTROL = 5;

	int AREA_BT_BAND = 6;

	int AREA_BT_BAND_CUTOFF = 7;

	int AREA_BT_BAND_CONTROL = 8;

	int PATIENT = 9;

	int IEMAPPING = 10;

	int BAND_MAPPING = 11;

	int CONTROL_TYPE = 12;

	EClass getProjectBt();

	EClass getAreaBtStrip();

	EClass getAreaBtStripAnalysis();

	EClass getAreaBtStripPatient();

	EClass getAreaBtStripCutoff();

	EClass getAreaBtStripControl();

	EClass getAreaBtBand();

	EClass getAreaBtBandCutoff();

	EClass getAreaBtBandControl();

	EClass getPatient();

	EClass getIEMapping();

	EClass getBandMapping();

	EEnum getControlType();

	DatamodelbtFactory getDatamodelbtFactory();

	/**
	 * Each constant is resolved from eINSTANCE once, when Literals is first loaded, and is shared
	 * after that.
	 */
	interface Literals {
		EClass PROJECT_BT = eINSTANCE.getProjectBt();

		EClass AREA_BT_STRIP = eINSTANCE.getAreaBtStrip();

		EClass AREA_BT_STRIP_ANALYSIS = eINSTANCE.getAreaBtStripAnalysis();

		EClass AREA_BT_STRIP_PATIENT = eINSTANCE.getAreaBtStripPatient();

		EClass AREA_BT_STRIP_CUTOFF = eINSTANCE.getAreaBtStripCutoff();

		EClass AREA_BT_STRIP_CONTROL = eINSTANCE.getAreaBtStripControl();

		EClass AREA_BT_BAND = eINSTANCE.getAreaBtBand();

		EClass AREA_BT_BAND_CUTOFF = eINSTANCE.getAreaBtBandCutoff();

		EClass AREA_BT_BAND_CONTROL = eINSTANCE.getAreaBtBandControl();

		EClass PATIENT = eINSTANCE.getPatient();

		EClass IEMAPPING = eINSTANCE.getIEMapping();

		EClass BAND_MAPPING = eINSTANCE.getBandMapping();

		EEnum CONTROL_TYPE = eINSTANCE.getControlType();
	}
}
