/*
 * Calibration-history dialog that changes only where its report design file comes from. That file
 * sits under the Eclipse install location, inside a vendor folder and then a model folder. The
 * three path parts are XOR-decoded into interned strings when the class loads.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import com.obnozo.labimage.core.diagram.external.device.LIDialogCalibrationTwainHistory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.io.File;

import org.eclipse.core.runtime.Platform;

class TwainCalibrationHistoryDialog extends LIDialogCalibrationTwainHistory {

	private static final String vendorDirName;
	private static final String modelDirName;
	private static final String reportFileName;

	static {
		final String[] encoded = new String[] { "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			final char[] tmpCharArray = encoded[k].toCharArray();
			final int length = tmpCharArray.length;
			for (int i = 0; i < length; i++) {
				tmpCharArray[i] = (char) (tmpCharArray[i] ^ new int[] {
						49, 124, 16, 56, 72 }[i % 5]);
			}
			decoded[k] = new String(tmpCharArray).intern();
		}
		// The decoded order differs from the field order: index 1 becomes the report file name and
		// index 2 the model folder.
		vendorDirName = decoded[0];
		reportFileName = decoded[1];
		modelDirName = decoded[2];
	}

	public TwainCalibrationHistoryDialog(DeviceInstance device) {
		super(device);
	}

	public TwainCalibrationHistoryDialog(DeviceInstance device, boolean directMode) {
		super(device, directMode);
	}

	@Override
	protected File getReportDesignFile() {
		final File platform = new File(Platform.getInstallLocation().getURL()
				.getFile());
		// The path is the install directory taken from the URL's file part, then vendor, model and
		// report, joined with the platform separator.
		final String path = platform.getAbsolutePath() + File.separator
				+ vendorDirName + File.separator + modelDirName
				+ File.separator + reportFileName;
		return new File(path);
	}

}
