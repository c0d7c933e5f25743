/*
 * Points the calibration history dialog at a report design file under the installation directory.
 * The path joins the install location, a root folder, a subfolder and a file name, each set once
 * by decode in the static initializer.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

import com.obnozo.labimage.core.diagram.external.device.LIDialogCalibrationTwainHistory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.io.File;

import org.eclipse.core.runtime.Platform;

class TwainReportDesignDialog extends LIDialogCalibrationTwainHistory {

	public TwainReportDesignDialog(DeviceInstance deviceInstance,
			boolean bUseCalibrationTwain) {
		super(deviceInstance, bUseCalibrationTwain);
	
	}

	public TwainReportDesignDialog(DeviceInstance deviceInstance) {
		super(deviceInstance);
	}
	
	private static final String designFileName;
	private static final String designRootFolder;
	private static final String designFolder;
	
	@Override
	protected File getReportDesignFile() {
		// The path is rebuilt from the install location's URL on every call, and the returned file
		// is not checked for existence.
		final File fileLabImageHome = new File (Platform.getInstallLocation().getURL().getFile());
		String pathDesignFile = fileLabImageHome.getAbsolutePath() + File.separator +
                    designRootFolder + File.separator +
                    designFolder + File.separator +
                    designFileName;
       return new File(pathDesignFile);
	}
	static{
				designFolder = decode("");
				designFileName = decode("");
				designRootFolder = decode("");
	}

	// decodes an obfuscated string constant
	private static String decode(String encoded){
				// Uses the same position-modulo-5 XOR as the other decoders but with this class's
				// own keys, so position 5 wraps back to 0x35.
				char[] chars = encoded.toCharArray();
				int index = 0;
				while( index < chars.length ){
					int key;
					switch( index % 5){
						case 0:
							key = 0x35;
							break;
						case 1:
							key = 0x08;
							break;
						case 2:
							key = 0x0d;
							break;
						case 3:
							key = 0x42;
							break;
						default:
							key = 0x06;
							break;
					}
					chars[ index ] = (char)( chars[ index ] ^ key );
					index += 1;
				}
				return new String( chars ).intern();
	}
}
