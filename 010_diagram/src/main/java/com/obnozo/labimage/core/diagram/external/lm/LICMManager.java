/*
 * Provides singleton access to LicenseManager; nearly every public method overrides a superclass
 * method only to call it and return its answer. The one added rule is isLicenseActive, which
 * combines the product code list, the demo check and the expiration time. Its calls go through
 * this class's overrides, so changing any of those overrides changes its result.
 */
package com.obnozo.labimage.core.diagram.external.lm;

import com.obnozo.labimage.core.diagram.dongle.LicenseManager;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;

import java.util.Arrays;

public class LICMManager extends LicenseManager {
	
	/**
	 * The l suffix makes this a long literal, which is required because the value is too large for
	 * an int.
	 */
	public static final long MILLISECONDS_2000_01_01 = 946684800000l;

	/**
	 * stringDecode produces both firm code strings when the class initialises.
	 */
	public static final String FIRMCODE_DONGLE = stringDecode("TPULYR");
	public static final String FIRMCODE_CODEMETERACT = stringDecode("PPUD[PY");

	
	/** Singleton instance */
	private static LICMManager instance;

	/**
	 * Private, so getInstance is the only way to get an object of this class.
	 */
	private LICMManager()
	{

	}

	/** Reverses the XOR obfuscation of a string constant. */
	private static String stringDecode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Uses the same scheme as LIHelperLabImage but a different key cycle, so a string
			// encoded for one class does not decode with the other class's routine.
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** Returns the singleton instance
	 * @return Object LICMManager
	 */
	static public LICMManager getInstance()
	{
		// The object is created on the first call, and every later call returns that same object.
		if(instance == null)
			instance = new LICMManager();

		return instance;
	}

	/**
	 * This override and those after it add no logic; each returns what LicenseManager gives for
	 * the same arguments.
	 */
	@Override
	public String getDongleSerial(long firmCode, long productCode) {
		return super.getDongleSerial(firmCode, productCode);
	}

	@Override
	public Long[] getFirmCodes() {
		return super.getFirmCodes();
	}

	@Override
	public String getLicenseInformationText(long firmCode, long productCode) throws RuntimeException {
		return super.getLicenseInformationText(firmCode, productCode);
	}

	@Override
	public Long[] getProductCodes(long firmCode) {
		return super.getProductCodes(firmCode);
	}

	@Override
	public String getProductItemText(long firmCode, long productCode) throws RuntimeException {
		return super.getProductItemText(firmCode, productCode);
	}

	@Override
	public boolean isDemo(LIProjectType projectType) {
		return super.isDemo(projectType);
	}

	@Override
	public boolean isDemo(long firmCode, long productCode) {
		return super.isDemo(firmCode, productCode);
	}

	/**
	 * Tests whether a licence for the codes is in use: it exists, is no demo licence
	 * and has not expired.
	 *
	 * @param firmCode
	 * @param productCode
	 * @return true for an active licence
	 */
	public boolean isLicenseActive(long firmCode, long productCode) {
		Long[] productCodes = getProductCodes(firmCode);
		// Rejects three cases in order: no product codes for the firm code, a product code missing
		// from the list, or a demo licence. The null test must come first because Arrays.asList
		// fails on a null array. For codes {5, 7}, productCode 6 returns false before isDemo runs.
		// The long is boxed to a Long, so contains compares by value.
		if (productCodes == null || !Arrays.asList(productCodes).contains(productCode) || isDemo(firmCode, productCode))
			return false;
		// A licence with no expiration time counts as active; otherwise its time must lie strictly
		// after now in epoch milliseconds. For example, an expiration of now + 1000 passes, and an
		// expiration equal to now fails.
		return !hasExpirationTime(firmCode, productCode) || getExpirationTime(firmCode, productCode) > System.currentTimeMillis();
	}

	@Override
	public boolean isFeatureLicensed(long firmCode, long productCode, int feature) {
		return super.isFeatureLicensed(firmCode, productCode, feature);
	}

	@Override
	public String getDemoImageSalt(long firmCode, long productCode) throws RuntimeException {
		return super.getDemoImageSalt(firmCode, productCode);
	}

	@Override
	public String getUsedFirmcode(long firmCode, long productCode) {
		return super.getUsedFirmcode(firmCode, productCode);
	}

	@Override
	public String getUsedProvider(long firmCode, long productCode) {
		return super.getUsedProvider(firmCode, productCode);
	}

	@Override
	public long getExpirationTime(long firmCode, long productCode) {
		return super.getExpirationTime(firmCode, productCode);
	}

	@Override
	public String getExpirationTimeString(long firmCode, long productCode) {
		return super.getExpirationTimeString(firmCode, productCode);
	}

	@Override
	public long getMaintenancePeriodEndTime(long firmCode, long productCode) {
		return super.getMaintenancePeriodEndTime(firmCode, productCode);
	}

	@Override
	public String getMaintenancePeriodEndTimeString(long firmCode, long productCode) {
		return super.getMaintenancePeriodEndTimeString(firmCode, productCode);
	}

	@Override
	public long getBoxTime(long firmCode, long productCode) {
		return super.getBoxTime(firmCode, productCode);
	}

	@Override
	public void checkFreewareLicense() {
		super.checkFreewareLicense();
	}

	@Override
	public boolean isTouchLicensed() {
		return super.isTouchLicensed();
	}

	@Override
	public boolean isDesktopLicensed() {
		return super.isDesktopLicensed();
	}
	
}
