/*
 * Describes the device part of the model as EMF metadata. It offers a singleton package instance
 * and integer IDs for each class and each of its features. Its accessors return the matching
 * EClass, EAttribute or EReference objects. A Literals holder keeps the class objects, so model
 * code can name a class or feature either by number or by metadata object.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface DatamodelDevicesPackage extends EPackage {
	/**
	 * The name and prefix are used when this package is registered and when its content is written
	 * out with a namespace prefix.
	 */
	String eNAME = "datamodelDevices";

	/**
	 * This namespace URI identifies the package when models are saved and loaded, so changing it
	 * stops files written with the old value from matching this package.
	 */
	String eNS_URI = "http://www.obnozo.com/labimage/devices/400";

	String eNS_PREFIX = "labimage";

	/**
	 * Built by DatamodelDevicesPackageImpl.init() when this interface is first initialized; the
	 * Literals constants below read from it.
	 */
	DatamodelDevicesPackage eINSTANCE = DatamodelDevicesPackageImpl.init();

	/**
	 * Class IDs run from 0 to 5 in declaration order. Feature IDs count within their own class, so
	 * DEVICE__ID and DEVICE_INSTANCE__ID both equal 0 and only mean something together with their
	 * class.
	 */
	int DEVICE_REGISTRY = 0;
	int DEVICE_REGISTRY__DEVICES = 0;
	int DEVICE = 1;
	int DEVICE__ID = 0;
	int DEVICE__VENDOR = 1;
	int DEVICE__NAME = 2;
	int DEVICE__DEVICE_INSTANCES = 3;
	int DEVICE_INSTANCE = 2;
	int DEVICE_INSTANCE__ID = 0;
	int DEVICE_INSTANCE__APP = 1;
	int DEVICE_INSTANCE__NAME = 2;
	int DEVICE_INSTANCE__DESCRIPTION = 3;
	int DEVICE_INSTANCE__SERIAL_NUMBER = 4;
	int DEVICE_INSTANCE__CREATION_USER = 5;
	int DEVICE_INSTANCE__CREATE_DATE = 6;
	int DEVICE_INSTANCE__SETTINGS = 7;
	int DEVICE_INSTANCE__CURRENT_CALIBRATION = 8;
	int DEVICE_INSTANCE__CALIBRATIONS = 9;
	int DEVICE_INSTANCE__DEVICE = 10;
	int EXTENDED_IMAGE = 3;
	int EXTENDED_IMAGE__DEVICE_INSTANCE = 0;
	int EXTENDED_IMAGE__IMAGE_SIGNATURE = 1;
	int EXTENDED_IMAGE__IMAGES = 2;
	int EXTENDED_IMAGE__SETTINGS = 3;
	int EXTENDED_IMAGE__CALIBRATIONS = 4;
	int EXTENDED_IMAGE__NAME = 5;
	int EXTENDED_IMAGE__COMMENT = 6;
	int EXTENDED_IMAGE__CREATE_DATE = 7;
	int IMAGE_SIGNATURE = 4;
	int IMAGE_SIGNATURE__OWNER = 0;
	int IMAGE_SIGNATURE__PUBLIC_KEY_STRING = 1;
	int IMAGE_SIGNATURE__DEFAULT_SIGNATURE = 2;
	int DEVICE_INSTANCE_FILE = 5;
	/**
	 * The path feature is numbered 11, directly after DEVICE_INSTANCE__DEVICE at 10, rather than
	 * starting at 0 like the other classes' first features.
	 */
	int DEVICE_INSTANCE_FILE__PATH = 11;

	EClass getDeviceRegistry();

	EReference getDeviceRegistry_Devices();

	EClass getDevice();

	EAttribute getDevice_Id();

	EAttribute getDevice_Vendor();

	EAttribute getDevice_Name();

	EReference getDevice_DeviceInstances();

	EClass getDeviceInstance();

	EAttribute getDeviceInstance_Id();

	EAttribute getDeviceInstance_App();

	EAttribute getDeviceInstance_Name();

	EAttribute getDeviceInstance_Description();

	EAttribute getDeviceInstance_SerialNumber();

	EAttribute getDeviceInstance_CreationUser();

	EAttribute getDeviceInstance_CreateDate();

	EReference getDeviceInstance_Settings();

	EReference getDeviceInstance_CurrentCalibration();

	EReference getDeviceInstance_Calibrations();

	EReference getDeviceInstance_Device();

	EClass getExtendedImage();

	EReference getExtendedImage_DeviceInstance();

	EReference getExtendedImage_ImageSignature();

	EReference getExtendedImage_Images();

	EReference getExtendedImage_Settings();

	EReference getExtendedImage_Calibrations();

	EAttribute getExtendedImage_Name();

	EAttribute getExtendedImage_Comment();

	EAttribute getExtendedImage_CreateDate();

	EClass getImageSignature();

	EAttribute getImageSignature_Owner();

	EAttribute getImageSignature_PublicKeyString();

	EAttribute getImageSignature_DefaultSignature();

	EClass getDeviceInstanceFile();

	EAttribute getDeviceInstanceFile_Path();

	DatamodelDevicesFactory getDatamodelDevicesFactory();

	/**
	 * Each constant is read from eINSTANCE, so the first access to Literals forces the package to
	 * be initialized before any of its EClass objects are handed out.
	 */
	interface Literals {
		EClass DEVICE_REGISTRY = eINSTANCE.getDeviceRegistry();

		EClass DEVICE = eINSTANCE.getDevice();

		EClass DEVICE_INSTANCE = eINSTANCE.getDeviceInstance();

		EClass EXTENDED_IMAGE = eINSTANCE.getExtendedImage();

		EClass IMAGE_SIGNATURE = eINSTANCE.getImageSignature();

		EClass DEVICE_INSTANCE_FILE = eINSTANCE.getDeviceInstanceFile();
	}

} // DatamodelDevicesPackage
