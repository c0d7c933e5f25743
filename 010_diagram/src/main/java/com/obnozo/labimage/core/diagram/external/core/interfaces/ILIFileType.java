package com.obnozo.labimage.core.diagram.external.core.interfaces;

import com.obnozo.labimage.core.diagram.external.device.UnsupportedImageFormatException;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

/**
 * This interface provides an import method to read images stored in files.
 */
public interface ILIFileType {

	/**
	 * Reads an image from a file.
	 * 
	 * @param filePath
	 *          Path to the image file.
	 * @param log
	 *          Logger to inform the user about the status.
	 * @return A wrapper object to access the image or null.
	 * @throws UnsupportedImageFormatException
	 *          if the image format is not supported.
	 */
	public abstract Object readImage(DeviceInstance device, String filePath,
			LILog log) throws UnsupportedImageFormatException;

}
