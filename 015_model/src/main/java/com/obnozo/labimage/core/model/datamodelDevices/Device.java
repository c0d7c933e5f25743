/*
 * Declares a device with id, vendor and name strings and a list of its instances, which callers
 * change in place through the getter.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Device extends EObject {
	String getId();

	void setId(String value);

	String getVendor();

	void setVendor(String value);

	String getName();

	void setName(String value);

	EList<DeviceInstance> getDeviceInstances();
} // Device
