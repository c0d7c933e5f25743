/*
 * Creates instances of the seven model types, either through type-specific methods or reflectively
 * from an EClass through create. init returns the factory already registered for the package
 * namespace when one exists, and otherwise constructs a new one.
 */
package datamodelCc.impl;

import datamodelCc.ProjectCc;
import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.Analysis;
import datamodelCc.TargetClass;
import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.DatamodelCcPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelCcFactoryImpl extends EFactoryImpl implements DatamodelCcFactory {

	/**
	 * Any exception from the registry lookup is logged and swallowed, and a null result falls
	 * through to the constructor, so this always returns a factory.
	 */
	public static DatamodelCcFactory init() {
		try {
			DatamodelCcFactory theDatamodelCcFactory = (DatamodelCcFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/cc/400");
			if (theDatamodelCcFactory != null) {
				return theDatamodelCcFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelCcFactoryImpl();
	}

	public DatamodelCcFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Dispatches on the classifier id; an id with no matching case throws
		// IllegalArgumentException that names the class.
		switch (eClass.getClassifierID()) {
		case DatamodelCcPackage.PROJECT_CC: return createProjectCc();
		case DatamodelCcPackage.AREA_ROI_CC: return createAreaRoiCc();
		case DatamodelCcPackage.AREA_ROI_CC_EXCLUDING: return createAreaRoiCcExcluding();
		case DatamodelCcPackage.ANALYSIS: return createAnalysis();
		case DatamodelCcPackage.TARGET_CLASS: return createTargetClass();
		case DatamodelCcPackage.CRITERION: return createCriterion();
		case DatamodelCcPackage.CRITERION_VALUE: return createCriterionValue();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Each create method only calls the protected constructor, which is reachable because the
	 * factory is in the same package; the new object has every feature at its default.
	 */
	public ProjectCc createProjectCc() {
		ProjectCcImpl projectCc = new ProjectCcImpl();
		return projectCc;
	}

	public AreaRoiCc createAreaRoiCc() {
		AreaRoiCcImpl areaRoiCc = new AreaRoiCcImpl();
		return areaRoiCc;
	}

	public AreaRoiCcExcluding createAreaRoiCcExcluding() {
		AreaRoiCcExcludingImpl areaRoiCcExcluding = new AreaRoiCcExcludingImpl();
		return areaRoiCcExcluding;
	}

	public Analysis createAnalysis() {
		AnalysisImpl analysis = new AnalysisImpl();
		return analysis;
	}

	public TargetClass createTargetClass() {
		TargetClassImpl targetClass = new TargetClassImpl();
		return targetClass;
	}

	public Criterion createCriterion() {
		CriterionImpl criterion = new CriterionImpl();
		return criterion;
	}

	public CriterionValue createCriterionValue() {
		CriterionValueImpl criterionValue = new CriterionValueImpl();
		return criterionValue;
	}

	public DatamodelCcPackage getDatamodelCcPackage() {
		return (DatamodelCcPackage)getEPackage();
	}

} //DatamodelCcFactoryImpl
