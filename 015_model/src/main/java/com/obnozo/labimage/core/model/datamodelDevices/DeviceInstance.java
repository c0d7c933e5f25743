/*
 * Declares a device instance: identifying and descriptive strings, a creation user and date,
 * settings, a current calibration plus a list of calibrations, and a link to its device. Single
 * values have getters and setters. Lists are exposed only through getters, so callers change them
 * in place.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import java.util.Date;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface DeviceInstance extends EObject {
	String getId();

	void setId(String value);

	String getApp();

	void setApp(String value);

	String getName();

	void setName(String value);

	String getDescription();

	void setDescription(String value);

	String getSerialNumber();

	void setSerialNumber(String value);

	String getCreationUser();

	void setCreationUser(String value);

	Date getCreateDate();

	void setCreateDate(Date value);

	EList<Setting> getSettings();

	Calibration getCurrentCalibration();

	void setCurrentCalibration(Calibration value);

	EList<Calibration> getCalibrations();

	Device getDevice();

	void setDevice(Device value);
} // DeviceInstance
