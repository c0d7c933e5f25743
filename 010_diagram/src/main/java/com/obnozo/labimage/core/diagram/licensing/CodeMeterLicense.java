/*
 * Holds license data read through a CodeMeter session handle. The constructor stores the codes and
 * the open handle, then readBoxInfo fills the serial, times, feature map and texts through
 * cmGetInfo. getRuntimeCheckTask hands out a TimerTask whose verifyDongle encrypt/decrypt round
 * trip, on failure, shows a retry/quit dialog on the SWT UI thread. Retry calls reconnect, which
 * releases and reopens the session and rereads the info. The static checksEnabled flag is shared
 * with LicenseFactory and LIEditorUtil.checkFlag and changes how several loops here run.
 */
package com.obnozo.labimage.core.diagram.licensing;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.wibu.cm.CodeMeter;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * A license implementation for licenses fetched from a CodeMeter dongle.
 */
public final class CodeMeterLicense implements License {
	/**
	 * Charset names decoded once at class load; S[1] decodes the product item text and S[0]
	 * decodes the license information in readBoxInfo.
	 */
	private static final String[]	S		=
			new String[]
								{
					decode(""), decode("") };

	private String					productItemText;
	private String					licenseInformation;
	private String					serial;
	private CodeMeter.CMTIME		expirationTime;
	private CodeMeter.CMTIME		maintenancePeriodEnd;
	private CodeMeter.CMTIME		activationTime;
	private CodeMeter.CMTIME		boxTime;
	/**
	 * Bit i set means feature i is licensed, as tested by isFeatureLicensed.
	 */
	private long					featureMap;
	private String					moduleName;
	/**
	 * CodeMeter session handle; 0 means no session, so verifyDongle fails at once and closeSession
	 * resets it to 0.
	 */
	private long					handle;
	private long					firmCode;
	private long					productCode;
	private final String			demoSalt;
	private String					provider;

	// Reverses the XOR obfuscation of a stored string
	private static String decode(String encoded) {
		// Each char is XORed with a key picked by its index mod 5, e.g. index 7 gives 7 % 5 = 2
		// and key 70; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// The active dongle check timer
	private final class RuntimeChecker extends TimerTask {
		/**
		 * Set by getRuntimeCheckTask before scheduling; run dereferences it without a null check.
		 */
		private CodeMeterLicense	license;

		@Override
		public void run() {
			final boolean CHECK = CodeMeterLicense.checksEnabled;

			// verifyDongle is called on every pass; the loop repeats while it fails, and a set
			// CHECK forces one pass and then breaks after the dialog.
			while (!license.verifyDongle() || CHECK) {

				// syncExec blocks the timer thread until the dialog closes, so only one dialog per
				// pass is open.
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						if (PlatformUI.getWorkbench() != null && !PlatformUI.getWorkbench().isClosing()) {
							MessageDialog messageDialog =
									new DongleErrorDialog(
											PlatformUI.getWorkbench().getDisplay().getActiveShell(),
											Messages.CMAccessor_dongleErrorTitle,
											null,
											NLS.bind(Messages.CMAccessor_dongleErrorMessage, license.getProductItemText()),
											MessageDialog.QUESTION,
											new String[]
															{
											Messages.CMAccessor_retryLabel, Messages.CMAccessor_saveAndQuitLabel },
											0);

							// The index follows the button array: 0 is retry and 1 is save and
							// quit; any other result does neither, and the loop verifies again.
							int result = messageDialog.open();

							if (result == 0) {
								// Try to reconnect dongle
								license.reconnect();
							}

							if (result == 1) {
								// Close application
								PlatformUI.getWorkbench().close();
							}
						}
					}

				});
				if (CHECK) {
					break;
				}
			}
		}

		public void setLicense(CodeMeterLicense l) {
			this.license = l;
		}
	}

	// The constructor for CodeMeterLicense. The license will access the dongle
	// and get feature specific information from there.
	public CodeMeterLicense(
			long fcode,
			long pcode,
			String P,
			String prT,
			String moN,
			String ds,
			long c) {
		// The caller supplies an already opened handle c, and readBoxInfo uses it at once,
		// possibly replacing the prT text with text read from the dongle.
		boolean CHECK = CodeMeterLicense.checksEnabled;
		productItemText = new String();
		licenseInformation = new String();
		serial = "";
		expirationTime = null;
		firmCode = fcode;
		productCode = pcode;
		productItemText = prT;
		moduleName = moN;
		demoSalt = ds;
		provider = P;
		handle = c;
		readBoxInfo();
		if (CHECK) {
			// Flips the shared flag on each construction while checks are enabled; LicenseFactory
			// reads it when falling back to demo mode.
			LIEditorUtil.checkFlag = !LIEditorUtil.checkFlag;
		}

	}

	public String getModuleName() {
		return moduleName;
	}

	public String getProductItemText() {
		return productItemText;
	}

	public String getLicenseInformation() {
		return licenseInformation;
	}

	public String getSerial() {
		return serial;
	}

	public boolean isDemo() {
		return false;
	}

	public String getDemoSalt() {
		return demoSalt;
	}

	/**
	 * Returns a fresh task bound to this license on each call; the caller schedules it.
	 */
	public TimerTask getRuntimeCheckTask() {
		// No runtime check of a demo module required
		if (isDemo()) {
			return null;
		} else {
			// Return a runtime check task for the currently used dongle
			RuntimeChecker dongleCheck = new RuntimeChecker();
			dongleCheck.setLicense(this);
			return dongleCheck;
		}
	}

	// Try to reconnect the dongle after an error
	private void reconnect() {
		// The old handle must be released before a new one is opened. The info is reread so the
		// fields match the new session. If cmAccess fails, handle stays 0 and the checker shows
		// its dialog again.
		closeSession();
		openSession();
		readBoxInfo();
	}

	// Get a session handle for a specific dongle
	private void openSession() {
		CodeMeter.CMACCESS access = new CodeMeter.CMACCESS();

		// Same access setup as LicenseFactory.createLicense: ctrl is left unchanged and mode 2 is
		// used with the stored codes.
		access.ctrl |= 0L;
		access.firmCode = firmCode;
		access.productCode = productCode;

		// Try to get a session
		handle = CodeMeter.cmAccess(2L, access);
	}

	// End the session with a specific dongle
	private void closeSession() {
		CodeMeter.cmRelease(handle);
		handle = 0;

	}

	// Fetch dongle user info from a specific dongle
	private void readBoxInfo() {
		boolean CHECK = CodeMeterLicense.checksEnabled;

		CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();
		CodeMeter.cmGetInfo(handle, 1L, boxInfo);
		// The serial is the box mask and serial number joined as decimal text, e.g. mask 3 and
		// serial 1234 give "31234".
		serial = boxInfo.boxMask + "" + boxInfo.serialNumber;

		// Two-call pattern: the first cmGetInfo with an empty array returns the entry count, and
		// the second call fills an array of that size.
		CodeMeter.CMENTRYDATA[] entryDataArray = new CodeMeter.CMENTRYDATA[0];
		entryDataArray = new CodeMeter.CMENTRYDATA[CodeMeter.cmGetInfo(
				handle,
				4L,
				entryDataArray)];
		CodeMeter.cmGetInfo(handle, 4L, entryDataArray);

		CodeMeter.CMBOXENTRY boxEntry = new CodeMeter.CMBOXENTRY();
		CodeMeter.CMBOXENTRY2 boxEntry2 = new CodeMeter.CMBOXENTRY2();
		CodeMeter.CMBOXTIME boxTime = new CodeMeter.CMBOXTIME();

		CodeMeter.cmGetInfo(handle, 3L, boxTime);
		CodeMeter.cmGetInfo(handle, 5L, boxEntry);
		CodeMeter.cmGetInfo(handle, 51L, boxEntry2);

		activationTime = boxEntry2.maintenancePeriodStart;
		maintenancePeriodEnd = boxEntry2.maintenancePeriodEnd;
		this.boxTime = boxTime.cmBoxTime;
		featureMap = boxEntry.featureMap;
		expirationTime = boxEntry.cmExpirationTime;

		boolean CHECK2 = CHECK;
		// Later entries of the same type overwrite earlier ones; a set CHECK2 forces the first
		// pass regardless of the length bound.
		for (int i = 0; CHECK2 || i < entryDataArray.length; i++) {
			CHECK2 = false;
			// The entry type is ctrl shifted right 16, e.g. ctrl 0x00FA0000 gives 250; types other
			// than 0 and 250 are ignored.
			switch ((int) (entryDataArray[i].ctrl >> 16)) {
				case 0:
					try {
						productItemText = new String(entryDataArray[i].data, S[1]);
						break;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// With checks disabled a decoding failure just leaves the switch; with
						// checks enabled it falls into case 250 with the same data.
						if (!CHECK) {
							break;
						}
					}
					// falls through to reading the license information
				case 250:
					try {
						licenseInformation = new String(
								entryDataArray[i].data,
								S[0]);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	// Check if the currently used dongle is verified, challenge-response by CodeMeter
	private boolean verifyDongle() {
		// Any exception, a zero return code or a failed comparison yields false.
		if (handle == 0) {
			return false;
		}
		try {
			// Create a crypt challenge
			CodeMeter.CMCRYPT cmCrypt = new CodeMeter.CMCRYPT();
			byte[] messageData = new byte[16];
			byte[] signature = new byte[16];
			Random generator = new SecureRandom();
			for (int i = 0; i < 16; i++) {
				// nextInt() % 32 lies in -31..31, so each byte is 33..95, e.g. -5 gives 59;
				// signature keeps the plaintext copy.
				messageData[i] = (byte) (64 + generator.nextInt() % 32);
				signature[i] = messageData[i];
			}

			cmCrypt.cmBaseCrypt.ctrl = 131072L;
			cmCrypt.cmBaseCrypt.encryptionCode = generator.nextLong();
			cmCrypt.cmBaseCrypt.encryptionCodeOptions = 536870912L;
			cmCrypt.cmBaseCrypt.featureCode = 0L;
			long cc =
					CodeMeter.cmCrypt(
							handle,
							0L,
							cmCrypt,
							messageData);
			if (cc == 0) {
				return false;
			}
			// Encryption must change the data, otherwise the decrypt comparison below would pass
			// trivially.
			if (sameBytes(messageData, signature)) {
				return false;
			}

			cc =
					CodeMeter.cmCrypt(
							handle,
							1L,
							cmCrypt,
							messageData);
			if (cc == 0) {
				return false;
			}
			// Decrypting with mode 1 and the same cmCrypt must restore the original bytes.
			return sameBytes(messageData, signature);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Compare two byte arrays
	private static boolean sameBytes(byte[] first, byte[] second) {
		// Returns false on a length mismatch, on any differing byte, or on an exception such as a
		// null array.
		boolean CHECK = CodeMeterLicense.checksEnabled;
		try {
			if (first.length != second.length) {
				return false;
			}
			boolean CHECK2 = CHECK;
			for (int i = 0; CHECK2 || i < first.length; i++) {
				CHECK2 = false;

				if (first[i] != second[i]) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	// Has a specific feature the proper flag set in featuremap?
	public boolean isFeatureLicensed(int idx) {
		// E.g. idx 3 gives mask 8, and featureMap 0b1010 gives 8 & 10 = 8, so true; the shift uses
		// only the low 6 bits of idx.
		if ((featureMap & 1L << idx) != 0 || isDemo()) {
			return true;
		}
		return false;
	}

	// Get the expriration time
	public CodeMeter.CMTIME getExpirationTime() {
		return expirationTime;
	}

	// Get the firmcode
	public long getFirmcode() {
		return firmCode;
	}

	// Get the provider
	public String getProvider() {
		return provider;
	}

	// Get the Maintenance Perioed End Time
	public CodeMeter.CMTIME getMaintenancePeriodEndTime() {
		return maintenancePeriodEnd;
	}

	// Get the Activation Time
	public CodeMeter.CMTIME getActivationTime() {
		return activationTime;
	}

	// Get the DongleTime
	public CodeMeter.CMTIME getBoxTime() {
		return boxTime;
	}
	
	/**
	 * Starts false; LicenseFactory may flip it when it creates a demo license, and it is read by
	 * the constructor, readBoxInfo, sameBytes and the checker.
	 */
	public static boolean checksEnabled = false;
}
