/*
 * Creates instances of the bt model's classes and converts the ControlType enum to and from text,
 * which is how EMF builds objects when it loads or copies a model. Callers get the shared factory
 * through init(), which prefers the one already registered under the package namespace URI. create
 * dispatches on the classifier ID that DatamodelbtPackage gives each class, and each createX
 * method just constructs the matching Impl object.
 */
package datamodelbt.impl;

import datamodelbt.ProjectBt;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtBandControl;
import datamodelbt.Patient;
import datamodelbt.IEMapping;
import datamodelbt.BandMapping;
import datamodelbt.ControlType;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelbtFactoryImpl extends EFactoryImpl implements DatamodelbtFactory {

	/**
	 * Returns the factory registered for eNS_URI if there is one, so callers share a single
	 * instance. If the lookup throws, the exception is logged through EcorePlugin. In that case,
	 * as when nothing is registered, a new unregistered factory is returned instead of failing.
	 */
	public static DatamodelbtFactory init() {
		try {
			DatamodelbtFactory theDatamodelbtFactory = (DatamodelbtFactory)EPackage.Registry.INSTANCE.getEFactory(DatamodelbtPackage.eNS_URI);
			if (theDatamodelbtFactory != null) {
				return theDatamodelbtFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelbtFactoryImpl();
	}

	public DatamodelbtFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Maps the classifier ID of the requested class to its create method. The IDs are the
		// constants in DatamodelbtPackage, so a class added to the model also needs a case here;
		// otherwise creating it throws IllegalArgumentException.
		switch (eClass.getClassifierID()) {
		case DatamodelbtPackage.PROJECT_BT: return createProjectBt();
		case DatamodelbtPackage.AREA_BT_STRIP: return createAreaBtStrip();
		case DatamodelbtPackage.AREA_BT_STRIP_ANALYSIS: return createAreaBtStripAnalysis();
		case DatamodelbtPackage.AREA_BT_STRIP_PATIENT: return createAreaBtStripPatient();
		case DatamodelbtPackage.AREA_BT_STRIP_CUTOFF: return createAreaBtStripCutoff();
		case DatamodelbtPackage.AREA_BT_STRIP_CONTROL: return createAreaBtStripControl();
		case DatamodelbtPackage.AREA_BT_BAND: return createAreaBtBand();
		case DatamodelbtPackage.AREA_BT_BAND_CUTOFF: return createAreaBtBandCutoff();
		case DatamodelbtPackage.AREA_BT_BAND_CONTROL: return createAreaBtBandControl();
		case DatamodelbtPackage.PATIENT: return createPatient();
		case DatamodelbtPackage.IEMAPPING: return createIEMapping();
		case DatamodelbtPackage.BAND_MAPPING: return createBandMapping();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
		case DatamodelbtPackage.CONTROL_TYPE:
			// ControlType.get returns null for text that matches no literal. That null is turned
			// into an IllegalArgumentException rather than being returned as a value.
			ControlType result = ControlType.get(initialValue);
			if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
			return result;
		default:
			throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
		case DatamodelbtPackage.CONTROL_TYPE:
			// A null value converts to null rather than the string "null", so an unset value stays
			// unset when written; any other value uses the enumerator's toString.
			return instanceValue == null ? null : instanceValue.toString();
		default:
			throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Each create method below only calls the Impl constructor and sets no values, so new objects
	 * start with whatever their Impl class initialises.
	 */
	public ProjectBt createProjectBt() {
		ProjectBtImpl projectBt = new ProjectBtImpl();
		return projectBt;
	}

	public AreaBtStrip createAreaBtStrip() {
		AreaBtStripImpl areaBtStrip = new AreaBtStripImpl();
		return areaBtStrip;
	}

	public AreaBtStripAnalysis createAreaBtStripAnalysis() {
		AreaBtStripAnalysisImpl areaBtStripAnalysis = new AreaBtStripAnalysisImpl();
		return areaBtStripAnalysis;
	}

	public AreaBtStripPatient createAreaBtStripPatient() {
		AreaBtStripPatientImpl areaBtStripPatient = new AreaBtStripPatientImpl();
		return areaBtStripPatient;
	}

	public AreaBtStripCutoff createAreaBtStripCutoff() {
		AreaBtStripCutoffImpl areaBtStripCutoff = new AreaBtStripCutoffImpl();
		return areaBtStripCutoff;
	}

	public AreaBtStripControl createAreaBtStripControl() {
		AreaBtStripControlImpl areaBtStripControl = new AreaBtStripControlImpl();
		return areaBtStripControl;
	}

	public AreaBtBand createAreaBtBand() {
		AreaBtBandImpl areaBtBand = new AreaBtBandImpl();
		return areaBtBand;
	}

	public AreaBtBandCutoff createAreaBtBandCutoff() {
		AreaBtBandCutoffImpl areaBtBandCutoff = new AreaBtBandCutoffImpl();
		return areaBtBandCutoff;
	}

	public AreaBtBandControl createAreaBtBandControl() {
		AreaBtBandControlImpl areaBtBandControl = new AreaBtBandControlImpl();
		return areaBtBandControl;
	}

	public Patient createPatient() {
		PatientImpl patient = new PatientImpl();
		return patient;
	}

	public IEMapping createIEMapping() {
		IEMappingImpl iEMapping = new IEMappingImpl();
		return iEMapping;
	}

	public BandMapping createBandMapping() {
		BandMappingImpl bandMapping = new BandMappingImpl();
		return bandMapping;
	}

	/**
	 * The cast assumes this factory belongs to DatamodelbtPackage. That holds once
	 * DatamodelbtPackageImpl has been constructed with DatamodelbtFactory.eINSTANCE.
	 */
	public DatamodelbtPackage getDatamodelbtPackage() {
		return (DatamodelbtPackage)getEPackage();
	}

} //DatamodelbtFactoryImpl
