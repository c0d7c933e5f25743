/*
 * Declares an image record tied to one device instance and one image signature, holding lists of
 * images, settings and calibrations plus a name, comment and creation date. Single values have
 * getters and setters, and lists are exposed only through getters.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import java.util.Date;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ExtendedImage extends EObject {
	DeviceInstance getDeviceInstance();

	void setDeviceInstance(DeviceInstance value);

	ImageSignature getImageSignature();

	void setImageSignature(ImageSignature value);

	EList<Img> getImages();

	EList<Setting> getSettings();

	EList<Calibration> getCalibrations();

	String getName();

	void setName(String value);

	String getComment();

	void setComment(String value);

	Date getCreateDate();

	void setCreateDate(Date value);
} // ExtendedImage
