/*
 * Declares one creation method for each of the six device model types plus access to their
 * package; the shared eINSTANCE is built by DatamodelDevicesFactoryImpl.init() when the interface
 * is first initialized.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelDevicesFactory extends EFactory {
	DatamodelDevicesFactory eINSTANCE = DatamodelDevicesFactoryImpl.init();

	DeviceRegistry createDeviceRegistry();

	Device createDevice();

	DeviceInstance createDeviceInstance();

	ExtendedImage createExtendedImage();

	ImageSignature createImageSignature();

	DeviceInstanceFile createDeviceInstanceFile();

	DatamodelDevicesPackage getDatamodelDevicesPackage();

} // DatamodelDevicesFactory
