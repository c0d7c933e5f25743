/*
 * STAND-IN for the CodeMeter licensing runtime API (com.wibu.cm.CodeMeter), which no registry serves.
 * Only the members the program calls. It answers as a machine with no dongle, no licence container and
 * no licence, always: no access gives a handle, nothing is listed, read, encrypted or updated, and the
 * last error code and text say that no licence is available. No key, setting, date or class changes that.
 */
package com.wibu.cm;

public class CodeMeter {

	/** Error code of every call: no licence is available on this machine. */
	public static final int CMERROR_NO_LICENSE_AVAILABLE = 1;

	private static final String NO_LICENSE_TEXT = "No CodeMeter runtime, dongle or licence available on this machine";

	public static class CMTIME {
		public long secondsSince01_01_2000;
	}

	public static class CMACCESS {
		public long ctrl;
		public long firmCode;
		public long productCode;
		public long featureCode;
	}

	public static class CMACCESS2 {
		public long ctrl;
		public long firmCode;
		public long boxMask;
		public long serialNumber;
	}

	public static class CMBASECRYPT {
		public long ctrl;
		public long featureCode;
		public long encryptionCode;
		public long encryptionCodeOptions;
	}

	public static class CMCRYPT {
		public CMBASECRYPT cmBaseCrypt = new CMBASECRYPT();
	}

	public static class CMBOXINFO {
		public long majorVersion;
		public long minorVersion;
		public long boxMask;
		public long serialNumber;
		public long boxKeyId;
		public long userKeyId;
		public byte[] boxPublicKey;
		public byte[] serialPublicKey;
		public long extendedSerial;
	}

	public static class CMBOXENTRY {
		public long featureMap;
		public CMTIME cmExpirationTime;
	}

	public static class CMBOXENTRY2 {
		public CMTIME maintenancePeriodStart;
		public CMTIME maintenancePeriodEnd;
	}

	public static class CMBOXTIME {
		public CMTIME cmBoxTime;
	}

	public static class CMENTRYDATA {
		public long ctrl;
		public byte[] data;
	}

	/** Refused: no licence container holds the firm and product code. */
	public static long cmAccess(long accessFlags, CMACCESS access) {
		return refuse();
	}

	/** Refused: no licence container is found. */
	public static long cmAccess2(long accessFlags, CMACCESS2 access) {
		return refuse();
	}

	/** Nothing is encrypted without a handle. */
	public static long cmCrypt(long handle, long flags, CMCRYPT crypt, byte[] data) {
		return refuse();
	}

	/** No boxes are attached. */
	public static int cmGetBoxes(long handle, long boxType, CMBOXINFO[] boxes) {
		return (int) refuse();
	}

	/** Nothing can be read without a handle; the structure stays as it is. */
	public static int cmGetInfo(long handle, long flags, Object info) {
		return (int) refuse();
	}

	public static int cmGetLastErrorCode() {
		return CMERROR_NO_LICENSE_AVAILABLE;
	}

	public static String cmGetLastErrorText() {
		return NO_LICENSE_TEXT;
	}

	/** No remote context can be written. */
	public static int cmGetRemoteContext(String fileName, int flags, long handle, long[] firmCodes) {
		return (int) refuse();
	}

	/** There is never an open handle to release. */
	public static boolean cmRelease(long handle) {
		return refuse() != 0;
	}

	/** No remote update can be applied. */
	public static int cmSetRemoteUpdate(String fileName, long handle) {
		return (int) refuse();
	}

	static long refuse() {
		return 0;
	}
}
