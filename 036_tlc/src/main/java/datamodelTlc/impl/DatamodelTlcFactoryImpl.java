/*
 * Builds model objects and converts enum values to and from text for the TLC data model. init()
 * returns the factory held in the global package registry under DatamodelTlcPackage.eNS_URI, or a
 * new instance if there is none. create() picks a concrete Impl class from the classifier ID of
 * the requested EClass. createFromString and convertToString handle only the UnitType and
 * FitterType data types, and they map each value by its literal name.
 */
package datamodelTlc.impl;

import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.DatamodelTlcPackage;
import datamodelTlc.FitterType;
import datamodelTlc.ProjectTlc;
import datamodelTlc.UnitType;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelTlcFactoryImpl extends EFactoryImpl implements DatamodelTlcFactory {
	/**
	 * Uses the registry's factory when one exists, so every caller shares the instance tied to the
	 * package.
	 */
	public static DatamodelTlcFactory init() {
		try {
			DatamodelTlcFactory theDatamodelTlcFactory = (DatamodelTlcFactory)EPackage.Registry.INSTANCE.getEFactory(DatamodelTlcPackage.eNS_URI);
			if (theDatamodelTlcFactory != null) {
				return theDatamodelTlcFactory;
			}
		}
		catch (Exception exception) {
			// A failed lookup or cast is logged rather than thrown, and control falls through to
			// the fallback below.
			EcorePlugin.INSTANCE.log(exception);
		}
		// Fallback instance; it is not put into the registry here.
		return new DatamodelTlcFactoryImpl();
	}

	public DatamodelTlcFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// The classifier IDs are the constants that DatamodelTlcPackageImpl passes to
		// createEClass, so each case needs a matching class ID there.
		switch (eClass.getClassifierID()) {
			case DatamodelTlcPackage.AREA_TLC_ROI: return createAreaTlcRoi();
			case DatamodelTlcPackage.AREA_TLC_RUN: return createAreaTlcRun();
			case DatamodelTlcPackage.AREA_TLC_PEAK: return createAreaTlcPeak();
			case DatamodelTlcPackage.AREA_TLC_RF_LINE: return createAreaTlcRfLine();
			case DatamodelTlcPackage.AREA_TLC_GRIMACE_LINE: return createAreaTlcGrimaceLine();
			case DatamodelTlcPackage.PROJECT_TLC: return createProjectTlc();
			default:
				// Enum data types and any foreign class reach this branch.
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// Parses by literal name, so it is the inverse of convertToString below.
		switch (eDataType.getClassifierID()) {
			case DatamodelTlcPackage.UNIT_TYPE:
				// Whatever UnitType.getByName returns for a name is passed back unchanged.
				return UnitType.getByName(initialValue);
			case DatamodelTlcPackage.FITTER_TYPE:
				return FitterType.getByName(initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case DatamodelTlcPackage.UNIT_TYPE:
			case DatamodelTlcPackage.FITTER_TYPE:
				// Null stays null; any other value must implement Enumerator, or the cast throws
				// ClassCastException.
				return instanceValue == null ? null : ((org.eclipse.emf.common.util.Enumerator)instanceValue).getName();
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Each create method returns a fresh, empty instance whose features hold the defaults set in
	 * the package.
	 */
	public AreaTlcRoi createAreaTlcRoi() {
		AreaTlcRoiImpl areaTlcRoi = new AreaTlcRoiImpl();
		return areaTlcRoi;
	}

	public AreaTlcRun createAreaTlcRun() {
		AreaTlcRunImpl areaTlcRun = new AreaTlcRunImpl();
		return areaTlcRun;
	}

	public AreaTlcPeak createAreaTlcPeak() {
		AreaTlcPeakImpl areaTlcPeak = new AreaTlcPeakImpl();
		return areaTlcPeak;
	}

	public AreaTlcRfLine createAreaTlcRfLine() {
		AreaTlcRfLineImpl areaTlcRfLine = new AreaTlcRfLineImpl();
		return areaTlcRfLine;
	}

	public AreaTlcGrimaceLine createAreaTlcGrimaceLine() {
		AreaTlcGrimaceLineImpl areaTlcGrimaceLine = new AreaTlcGrimaceLineImpl();
		return areaTlcGrimaceLine;
	}

	public ProjectTlc createProjectTlc() {
		ProjectTlcImpl projectTlc = new ProjectTlcImpl();
		return projectTlc;
	}

	public DatamodelTlcPackage getDatamodelTlcPackage() {
		// The cast holds when the package that owns this factory is a DatamodelTlcPackage.
		return (DatamodelTlcPackage)getEPackage();
	}

} //DatamodelTlcFactoryImpl
