/*
 * Declares a device instance that also carries a path string.
 */
package com.obnozo.labimage.core.model.datamodelDevices;


public interface DeviceInstanceFile extends DeviceInstance {
	String getPath();

	void setPath(String value);
} // DeviceInstanceFile
