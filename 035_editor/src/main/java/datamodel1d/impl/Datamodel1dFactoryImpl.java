package datamodel1d.impl;

import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class Datamodel1dFactoryImpl extends EFactoryImpl implements Datamodel1dFactory {
	public static Datamodel1dFactory init() {
		try {
			Datamodel1dFactory theDatamodel1dFactory = (Datamodel1dFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/1d/400");
			if (theDatamodel1dFactory != null) {
				return theDatamodel1dFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new Datamodel1dFactoryImpl();
	}

	public Datamodel1dFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 0: return createCalibrationStandard();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public CalibrationStandard createCalibrationStandard() {
		CalibrationStandardImpl calibrationStandard = new CalibrationStandardImpl();
		return calibrationStandard;
	}

	public Datamodel1dPackage getDatamodel1dPackage() {
		return (Datamodel1dPackage)getEPackage();
	}

} //Datamodel1dFactoryImpl
