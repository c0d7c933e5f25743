package datamodel1d;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Calibration Standard</b></em>':
 * a 1D calibration standard with its provider, its type and one active flag per value row.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link datamodel1d.CalibrationStandard#getProvider <em>Provider</em>}</li>
 *   <li>{@link datamodel1d.CalibrationStandard#getStandardType <em>Standard Type</em>}</li>
 *   <li>{@link datamodel1d.CalibrationStandard#getActiveValues <em>Active Values</em>}</li>
 * </ul>
 * </p>
 *
 * @see datamodel1d.Datamodel1dPackage#getCalibrationStandard()
 * @model
 * @generated
 */
public interface CalibrationStandard extends Calibration {
	String getProvider();

	void setProvider(String value);

	/**
	 * @return the index of the standard's {@link ENumStandardTypes} value.
	 */
	int getStandardType();

	void setStandardType(int value);

	EList<Boolean> getActiveValues();

} // CalibrationStandard
