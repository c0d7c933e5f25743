/*
 * Describes the blot-test model to EMF: its name, namespace URI and prefix, one EClass accessor
 * for each model class, and the factory that creates instances. eINSTANCE is built by
 * DatamodelbttestPackageImpl.init() when the interface is first initialised. The Literals
 * constants are read from that instance, so touching Literals first forces init to run.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.impl.DatamodelbttestPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The model package of the blot-test definitions. Classifier IDs follow the creation order in
 * DatamodelbttestPackageImpl.
 */
public interface DatamodelbttestPackage extends EPackage {

	String eNAME = "datamodelbttest";

	/**
	 * Identifies this package in serialized models; changing it breaks the reading of models
	 * already saved under the old URI.
	 */
	String eNS_URI = "http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore";

	String eNS_PREFIX = "com.obnozo.labimage.bt.testeditor.model";

	/**
	 * The single package instance; every accessor below and every Literals constant is read from
	 * it.
	 */
	DatamodelbttestPackage eINSTANCE = DatamodelbttestPackageImpl.init();

	EClass getSubTest();

	EClass getElement();

	EClass getStrip();

	EClass getValueBand();

	EClass getTest();

	EClass getJoinedTest();

	EClass getCutOffBand();

	EClass getStep();

	EClass getVariable();

	EClass getPriorityElement();

	EClass getResult();

	EClass getUnspecificPriorityElement();

	EClass getBand();

	EClass getResultType();

	EClass getInterval();

	EClass getTestContainer();

	EClass getRGBColor();

	EClass getControlBand();

	/**
	 * Factory that creates the model objects of the classes listed above.
	 */
	DatamodelbttestFactory getDatamodelbttestFactory();

	/**
	 * Named constants for each EClass, such as INTERVAL, which IntervalImpl.eStaticClass returns;
	 * each is fetched from eINSTANCE when Literals is first used.
	 */
	interface Literals {

		EClass SUB_TEST = eINSTANCE.getSubTest();

		EClass ELEMENT = eINSTANCE.getElement();

		EClass STRIP = eINSTANCE.getStrip();

		EClass VALUE_BAND = eINSTANCE.getValueBand();

		EClass TEST = eINSTANCE.getTest();

		EClass JOINED_TEST = eINSTANCE.getJoinedTest();

		EClass CUT_OFF_BAND = eINSTANCE.getCutOffBand();

		EClass STEP = eINSTANCE.getStep();

		EClass VARIABLE = eINSTANCE.getVariable();

		EClass PRIORITY_ELEMENT = eINSTANCE.getPriorityElement();

		EClass RESULT = eINSTANCE.getResult();

		EClass UNSPECIFIC_PRIORITY_ELEMENT = eINSTANCE.getUnspecificPriorityElement();

		EClass BAND = eINSTANCE.getBand();

		EClass RESULT_TYPE = eINSTANCE.getResultType();

		EClass INTERVAL = eINSTANCE.getInterval();

		EClass TEST_CONTAINER = eINSTANCE.getTestContainer();

		EClass RGB_COLOR = eINSTANCE.getRGBColor();

		EClass CONTROL_BAND = eINSTANCE.getControlBand();
	}

} // DatamodelbttestPackage
