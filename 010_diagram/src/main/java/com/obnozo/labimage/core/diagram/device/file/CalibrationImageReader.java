/*
 * Reads a calibration from the given file and then looks in the same directory for a sibling file
 * to supply the pixels. Siblings must have the same path prefix as the source. Files with the
 * source's own ending are skipped, and each remaining sibling is handed to
 * LIHelperDevices.readImage. The first result that is an ExtendedImage gets the calibration
 * appended and is returned. Any failure is reported as UnsupportedImageFormatException.
 */
package com.obnozo.labimage.core.diagram.device.file;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIFileType;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.UnsupportedImageFormatException;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import java.io.File;

public class CalibrationImageReader implements ILIFileType {

	protected static final String extensionSeparator;
	
	static {
		// XOR-decodes the string
		char[] chars = "".toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 71;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		extensionSeparator = new String(chars).intern();
	}
	
	@Override
	public Object readImage(DeviceInstance deviceInstance, String sourceURL, LILog logger) throws UnsupportedImageFormatException {
		
		Object image = null;
		ExtendedImage imageToReturn = null;
		
		try {
			if (deviceInstance != null && sourceURL != null && !sourceURL.isEmpty()) {
				// try reading calibration
				Calibration calibration = LIHelperCalibration.readCalibrationFromFile(sourceURL);
				
				// This exception is caught by the outer catch and rethrown as a new
				// UnsupportedImageFormatException.
				if (calibration == null) {
					throw new UnsupportedImageFormatException();
				}
				
				// Prefix used to pick out siblings, cut the same way as each sibling's absolute
				// path below.
				String path = sourceURL.substring(0, sourceURL.lastIndexOf(""));
				
				File file = new File(sourceURL);
				// A source without a parent path gives null here; the resulting
				// NullPointerException ends up as UnsupportedImageFormatException.
				File dir = file.getParentFile();
				if (dir.isDirectory()) {
					// The File API does not fix the listing order, so which matching sibling wins
					// depends on the file system.
					for (File tmp : dir.listFiles()) {
						if (tmp.isFile() && tmp.getAbsolutePath().substring(0, tmp.getAbsolutePath().lastIndexOf("")).equals(path)) {
							// Excludes files ending like the source, so the calibration file
							// itself is not read as an image.
							if (!tmp.getName().endsWith(sourceURL.substring(sourceURL.lastIndexOf("")))) {
								// A sibling the device reader rejects is skipped so the scan can
								// try the next one.
								try {
									image = LIHelperDevices.readImage(deviceInstance, tmp.getAbsolutePath(), logger);
								} catch (UnsupportedImageFormatException e) {
									// ignore exception
								}
								if (image instanceof ExtendedImage) {
									imageToReturn = (ExtendedImage) image;
									imageToReturn.getCalibrations().add(calibration);
									return imageToReturn;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new UnsupportedImageFormatException();
		}
		
		return null;
	}
}
