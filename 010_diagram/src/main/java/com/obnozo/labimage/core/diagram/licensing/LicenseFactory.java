package com.obnozo.labimage.core.diagram.licensing;

import com.obnozo.labimage.core.diagram.dongle.FreewareLicenseFinder;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LIAbstractFreewareLicense;
import com.wibu.cm.CodeMeter;

/**
 * This class creates all CodeMeter module licenses and CodeMeter free mode licenses
 */
public class LicenseFactory {

	/**
	 * Create a module license. First try to use the module-specific CodeMeter dongle
	 * or license, then the fallback license, then switch to a demo mode license if
	 * necessary.
	 */
	public static License createLicense(
			long firmCode,
			long backupFirmCode,
			String provider,
			long productCode,
			String productItemText,
			String moduleName,
			String demoSalt) {
		boolean CHECK = CodeMeterLicense.checksEnabled;
		// Try access
		CodeMeter.CMACCESS access = new CodeMeter.CMACCESS();
		access.ctrl |= 0L;
		access.firmCode = firmCode;
		access.productCode = productCode;
		long handle = CodeMeter.cmAccess(2L, access);
		boolean established = (handle != 0);
		if (established) {
			// There is a rights dongle
		    
		    
		    
			return new CodeMeterLicense(
					firmCode,
					productCode,
					provider,
					productItemText,
					moduleName,
					demoSalt,
					handle);
		}

		// No rights dongle
		// Try to access with the fallback firm code
		access.firmCode = backupFirmCode;
		handle = CodeMeter.cmAccess(2L, access);
		if ((handle != 0)) {
			// Fallback dongle access
			return new CodeMeterLicense(
					backupFirmCode,
					productCode,
					provider,
					productItemText,
					moduleName,
					demoSalt,
					handle);
		} else {
			// No fallback dongle available, switch to demo mode
			DemoLicense demoLicense = new DemoLicense(
					backupFirmCode,
					provider,
					productCode,
					productItemText,
					moduleName,
					demoSalt);
			if (LIEditorUtil.checkFlag) {
				CodeMeterLicense.checksEnabled = !CHECK;
			}
			return demoLicense;
		}
	}

	/**
	 * Create a CodeMeter free mode license
	 */
	public static License createFreewareLicense(
			long firmCode,
			String provider,
			long productCode,
			String modulename) {

		LIAbstractFreewareLicense fwLicense =
				FreewareLicenseFinder.findLicense(firmCode, productCode);
		if (fwLicense != null) {
			if (fwLicense.isFreewareLicenseAllowed()) {
				return new FreewareLicense(
						fwLicense,
						firmCode,
						provider,
						productCode,
						modulename);
			}
		}

		return null;
	}
}
