package datamodel1d;

import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model of 1D calibration standards.
 * <!-- end-user-doc -->
 * @see datamodel1d.Datamodel1dFactory
 * @model kind="package"
 * @generated
 */
public interface Datamodel1dPackage extends EPackage {
	String eNAME = "datamodel1d";

	String eNS_URI = "http://www.obnozo.com/labimage/1d/400";

	String eNS_PREFIX = "labimage";

	Datamodel1dPackage eINSTANCE = datamodel1d.impl.Datamodel1dPackageImpl.init();

	int CALIBRATION_STANDARD = 0;

	/**
	 * The feature ids continue after the 15 features inherited from Calibration.
	 */
	int CALIBRATION_STANDARD__PROVIDER = DatamodelCalibrationPackage.CALIBRATION_FEATURE_COUNT + 0;

	int CALIBRATION_STANDARD__STANDARD_TYPE = DatamodelCalibrationPackage.CALIBRATION_FEATURE_COUNT + 1;

	int CALIBRATION_STANDARD__ACTIVE_VALUES = DatamodelCalibrationPackage.CALIBRATION_FEATURE_COUNT + 2;

	int CALIBRATION_STANDARD_FEATURE_COUNT = DatamodelCalibrationPackage.CALIBRATION_FEATURE_COUNT + 3;

	EClass getCalibrationStandard();

	EAttribute getCalibrationStandard_Provider();

	EAttribute getCalibrationStandard_StandardType();

	EAttribute getCalibrationStandard_ActiveValues();

	Datamodel1dFactory getDatamodel1dFactory();

	interface Literals {
		EClass CALIBRATION_STANDARD = eINSTANCE.getCalibrationStandard();

		EAttribute CALIBRATION_STANDARD__PROVIDER = eINSTANCE.getCalibrationStandard_Provider();

		EAttribute CALIBRATION_STANDARD__STANDARD_TYPE = eINSTANCE.getCalibrationStandard_StandardType();

		EAttribute CALIBRATION_STANDARD__ACTIVE_VALUES = eINSTANCE.getCalibrationStandard_ActiveValues();
	}

} //Datamodel1dPackage
