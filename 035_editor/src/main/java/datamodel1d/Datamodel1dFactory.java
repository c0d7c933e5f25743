package datamodel1d;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see datamodel1d.Datamodel1dPackage
 * @generated
 */
public interface Datamodel1dFactory extends EFactory {
	Datamodel1dFactory eINSTANCE = datamodel1d.impl.Datamodel1dFactoryImpl.init();

	CalibrationStandard createCalibrationStandard();

	Datamodel1dPackage getDatamodel1dPackage();

} //Datamodel1dFactory
