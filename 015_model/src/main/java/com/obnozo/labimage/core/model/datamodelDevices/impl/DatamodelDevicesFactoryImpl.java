package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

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
public class DatamodelDevicesFactoryImpl extends EFactoryImpl implements	DatamodelDevicesFactory {

	/**
	 * Creates the default factory implementation.  
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static DatamodelDevicesFactory init() {
		try {
			DatamodelDevicesFactory theDatamodelDevicesFactory = (DatamodelDevicesFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/devices/400");
			if (theDatamodelDevicesFactory != null) {
				return theDatamodelDevicesFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelDevicesFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatamodelDevicesFactoryImpl() {
		super();
	}

	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case DatamodelDevicesPackage.DEVICE_REGISTRY: return createDeviceRegistry();
		case DatamodelDevicesPackage.DEVICE: return createDevice();
		case DatamodelDevicesPackage.DEVICE_INSTANCE: return createDeviceInstance();
		case DatamodelDevicesPackage.EXTENDED_IMAGE: return createExtendedImage();
		case DatamodelDevicesPackage.IMAGE_SIGNATURE: return createImageSignature();
		case DatamodelDevicesPackage.DEVICE_INSTANCE_FILE: return createDeviceInstanceFile();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public DeviceRegistry createDeviceRegistry() {
		DeviceRegistryImpl deviceRegistry = new DeviceRegistryImpl();
		return deviceRegistry;
	}

	public Device createDevice() {
		DeviceImpl device = new DeviceImpl();
		return device;
	}

	public DeviceInstance createDeviceInstance() {
		DeviceInstanceImpl deviceInstance = new DeviceInstanceImpl();
		return deviceInstance;
	}

	public ExtendedImage createExtendedImage() {
		ExtendedImageImpl extendedImage = new ExtendedImageImpl();
		return extendedImage;
	}

	public ImageSignature createImageSignature() {
		ImageSignatureImpl imageSignature = new ImageSignatureImpl();
		return imageSignature;
	}

	public DeviceInstanceFile createDeviceInstanceFile() {
		DeviceInstanceFileImpl deviceInstanceFile = new DeviceInstanceFileImpl();
		return deviceInstanceFile;
	}

	public DatamodelDevicesPackage getDatamodelDevicesPackage() {
		return (DatamodelDevicesPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	public static DatamodelDevicesPackage getPackage() {
		return DatamodelDevicesPackage.eINSTANCE;
	}

} //DatamodelDevicesFactoryImpl
