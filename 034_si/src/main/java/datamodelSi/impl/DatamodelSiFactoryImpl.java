/*
 * An EMF factory that makes instances of the four SI model classes, either through a typed create
 * method or reflectively from an EClass. init reuses a factory already registered for the package
 * namespace and builds a new one only when none is found or the lookup throws.
 */
package datamodelSi.impl;

import datamodelSi.AnalysisSi;
import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiFactory;
import datamodelSi.DatamodelSiPackage;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelSiFactoryImpl extends EFactoryImpl implements DatamodelSiFactory {

	/**
	 * The registry lookup comes first so that all callers share the registered factory. A failing
	 * lookup is logged and a fresh factory is returned, so init never returns null.
	 */
	public static DatamodelSiFactory init() {
		try {
			DatamodelSiFactory theDatamodelSiFactory = (DatamodelSiFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/si/400");
			if (theDatamodelSiFactory != null) {
				return theDatamodelSiFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelSiFactoryImpl();
	}

	public DatamodelSiFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Dispatch is on the classifier id, so the ids in DatamodelSiPackage must match these
		// classes. Any id not listed ends in IllegalArgumentException naming the class.
		switch (eClass.getClassifierID()) {
		case DatamodelSiPackage.PROJECT_SI: return createProjectSi();
		case DatamodelSiPackage.AREA_ROI_SI: return createAreaRoiSi();
		case DatamodelSiPackage.MEASURE_OBJECT_SI: return createMeasureObjectSi();
		case DatamodelSiPackage.ANALYSIS_SI: return createAnalysisSi();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public ProjectSi createProjectSi() {
		// Each create method returns a plain new instance with no features set; the typed methods
		// reach the protected constructors from inside the package.
		ProjectSiImpl projectSi = new ProjectSiImpl();
		return projectSi;
	}

	public AreaRoiSi createAreaRoiSi() {
		AreaRoiSiImpl areaRoiSi = new AreaRoiSiImpl();
		return areaRoiSi;
	}

	public MeasureObjectSi createMeasureObjectSi() {
		MeasureObjectSiImpl measureObjectSi = new MeasureObjectSiImpl();
		return measureObjectSi;
	}

	public AnalysisSi createAnalysisSi() {
		AnalysisSiImpl analysisSi = new AnalysisSiImpl();
		return analysisSi;
	}

	public DatamodelSiPackage getDatamodelSiPackage() {
		return (DatamodelSiPackage)getEPackage();
	}

} //DatamodelSiFactoryImpl
