/*
 * Licenses a module without a dongle: every feature reports as licensed, no runtime check task is
 * returned, all times are null and the serial is "-". It only keeps the firm code, provider, texts
 * and salt passed in.
 */
package com.obnozo.labimage.core.diagram.licensing;

import com.wibu.cm.CodeMeter;

import java.util.TimerTask;

/**
 * A demo mode license for modules without licensing.
 */
public class DemoLicense implements License {
	private String	productItemText;
	private String	moduleName;
	private String	demoSalt;
	private String	provider;
	private long	firmCode;

	// The constructor for a demo mode license
	public DemoLicense(
			long firmCode,
			String provider,
			long modulenumber,
			String prText,
			String moduleName,
			String demosalt) {
		super();

		productItemText = prText;
		this.moduleName = moduleName;
		this.provider = provider;
		demoSalt = demosalt;
		this.firmCode = firmCode;
	}

	@Override
	public CodeMeter.CMTIME getExpirationTime() {

		// Null signals that no expiration applies; callers must handle null for all four time
		// getters.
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
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public String getProductItemText() {

		return productItemText;
	}

	@Override
	public String getLicenseInformation() {
		return new String();
	}

	@Override
	public String getSerial() {
		return "-";
	}

	@Override
	public boolean isDemo() {
		return true;
	}

	@Override
	public String getDemoSalt() {
		return demoSalt;
	}

	@Override
	public TimerTask getRuntimeCheckTask() {
		// Null means no dongle check is scheduled for this license.
		return null;
	}

	@Override
	public boolean isFeatureLicensed(int bit) {
		// Any bit is licensed; callers tell demo mode apart through isDemo.
		return true;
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
