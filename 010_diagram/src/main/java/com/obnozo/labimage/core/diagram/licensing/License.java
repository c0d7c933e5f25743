package com.obnozo.labimage.core.diagram.licensing;

import com.wibu.cm.CodeMeter;

import java.util.TimerTask;

/**
 * This is a CodeMeter Dongle license for a specific module.
 */
public interface License {

	String getModuleName();

	// Get product item
	String getProductItemText();

	// Get userdata
	String getLicenseInformation();

	// Get serial number
	String getSerial();

	// Check if this is a DEMO license
	boolean isDemo();

	// Get the demo salt in modules demo mode
	String getDemoSalt();

	// Get the timer task verifying dongle
	TimerTask getRuntimeCheckTask();

	// Is a feature licensed?
	boolean isFeatureLicensed(int bit);

	// Get feature expiration time
	CodeMeter.CMTIME getExpirationTime();

	// Get Maintenance Period End
	CodeMeter.CMTIME getMaintenancePeriodEndTime();

	// Get Activation Time
	CodeMeter.CMTIME getActivationTime();

	// Get DongleTime
	CodeMeter.CMTIME getBoxTime();

	// Get the firmcode
	long getFirmcode();

	// Get the provider
	String getProvider();
}
