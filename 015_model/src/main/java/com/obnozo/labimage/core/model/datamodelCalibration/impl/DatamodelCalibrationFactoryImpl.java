/*
 * Creates instances of the calibration model classes. init reuses a factory already registered for
 * the package namespace URI and otherwise builds a new one. create maps a class's classifier ID to
 * the matching concrete implementation.
 */
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class DatamodelCalibrationFactoryImpl extends EFactoryImpl implements DatamodelCalibrationFactory
{
	/**
	 * Returns the registered factory, or creates the default factory implementation.
	 */
	public static DatamodelCalibrationFactory init()
	{
		// An exception during the registry lookup or the cast is logged and not rethrown, so init
		// falls through to a new local factory instead of failing.
		try
		{
			DatamodelCalibrationFactory theDatamodelCalibrationFactory = (DatamodelCalibrationFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/calibration/400");
			if (theDatamodelCalibrationFactory != null)
			{
				return theDatamodelCalibrationFactory;
			}
		}
		catch (Exception exception)
		{
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelCalibrationFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public DatamodelCalibrationFactoryImpl()
	{
		super();
	}

	@Override
	public EObject create(EClass eClass)
	{
		// Dispatch depends only on the classifier ID. Any ID outside 0 to 3, such as 4, throws
		// IllegalArgumentException naming the class.
		switch (eClass.getClassifierID())
		{
			case 0: return createCalibrationContainer();
			case 1: return createCalibration();
			case 2: return createCalibrationDevice();
			case 3: return createFunction();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public CalibrationContainer createCalibrationContainer()
	{
		CalibrationContainerImpl calibrationContainer = new CalibrationContainerImpl();
		return calibrationContainer;
	}

	public Calibration createCalibration()
	{
		CalibrationImpl calibration = new CalibrationImpl();
		return calibration;
	}

	public CalibrationDevice createCalibrationDevice()
	{
		CalibrationDeviceImpl calibrationDevice = new CalibrationDeviceImpl();
		return calibrationDevice;
	}

	public Function createFunction()
	{
		FunctionImpl function = new FunctionImpl();
		return function;
	}

	public DatamodelCalibrationPackage getDatamodelCalibrationPackage()
	{
		// Casts the package this factory instance is bound to, as tracked by EFactoryImpl, to the
		// typed package interface.
		return (DatamodelCalibrationPackage)getEPackage();
	}

	@Deprecated
	public static DatamodelCalibrationPackage getPackage()
	{
		// Unlike getDatamodelCalibrationPackage, this reads the static package singleton rather
		// than the package bound to this instance.
		return DatamodelCalibrationPackage.eINSTANCE;
	}

} //DatamodelCalibrationFactoryImpl
