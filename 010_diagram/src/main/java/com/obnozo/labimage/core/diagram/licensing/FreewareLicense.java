/*
 * Exposes a freeware license found by LicenseFactory.createFreewareLicense through the License
 * interface. Product text, license information and feature bits are delegated to the wrapped
 * object, while the firm code, provider and module name are stored here. The serial is "-", all
 * times are null and no runtime check task is returned.
 */
package com.obnozo.labimage.core.diagram.licensing;

import com.obnozo.labimage.core.diagram.external.lm.LIAbstractFreewareLicense;
import com.wibu.cm.CodeMeter;

import java.util.TimerTask;

/**
 * Implementation of a CodeMeter free mode license
 */
public class FreewareLicense implements License {

	/**
	 * Dereferenced without a null check; createFreewareLicense only passes a non-null license that
	 * allows freeware use.
	 */
	LIAbstractFreewareLicense	freewareLicense;
	private String				provider;
	private long				firmCode;
	private String				moduleName;

	public FreewareLicense(
			LIAbstractFreewareLicense fwl,
			long firmCode,
			String provider,
			long product,
			String moduleName) {
		this.firmCode = firmCode;
		freewareLicense = fwl;
		this.provider = provider;
		this.moduleName = moduleName;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public String getProductItemText() {

		return freewareLicense.getProductItemText();
	}

	@Override
	public String getLicenseInformation() {
		return freewareLicense.getLicenseInformation();
	}

	@Override
	public String getSerial() {
		return "-";
	}

	@Override
	public boolean isDemo() {
		return false;
	}

	@Override
	public String getDemoSalt() {
		// Not a demo license, so the salt is an empty string.
		return new String();
	}

	@Override
	public TimerTask getRuntimeCheckTask() {

		return null;
	}

	@Override
	public boolean isFeatureLicensed(int bit) {
		
		// The map is read fresh from the wrapped license on each call, e.g. bit 2 tests mask 4.
		long featureMap = freewareLicense.getFeaturesMap();
		if ((featureMap & 1L << bit) != 0) {
			return true;
		} else
			return false;
	}

	@Override
	public CodeMeter.CMTIME getExpirationTime() {
		
		return null;
	}

	@Override
	public long getFirmcode() {
		
		return firmCode;
	}

	@Override
	public String getProvider() {
		return provider;
	}

	@Override
	public CodeMeter.CMTIME getMaintenancePeriodEndTime() {
		
		return null;
	}

	@Override
	public CodeMeter.CMTIME getActivationTime() {
		
		return null;
	}

	@Override
	public CodeMeter.CMTIME getBoxTime() {
		
		return null;
	}
}
