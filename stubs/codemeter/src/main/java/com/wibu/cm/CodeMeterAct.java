/*
 * STAND-IN for the CodeMeter software-licence activation API (com.wibu.cm.CodeMeterAct), which no registry
 * serves. Only the members the program calls. Like the CodeMeter stand-in it answers as a machine with no
 * licence: no licence is activated, read or updated, and CodeMeter's last error says so.
 */
package com.wibu.cm;

public class CodeMeterAct {

	public static class CMACTLICENSEINFO {
		public long firmCode;
	}

	public static class CMACTREQUEST {
	}

	/** No licence information can be read. */
	public boolean cmGetInfo(long handle, long flags, CMACTLICENSEINFO info) {
		return CodeMeter.refuse() != 0;
	}

	/** No licence file can be exported. */
	public byte[] cmActLicenseControl(long handle, long flags, CMACTREQUEST request) {
		CodeMeter.refuse();
		return null;
	}

	/** No licence can be activated. */
	public boolean cmActLicenseControl(long handle, long flags, byte[] activation) {
		return CodeMeter.refuse() != 0;
	}

	/** No remote update can be applied. */
	public static boolean cmSetRemoteUpdateBuffer(long handle, long flags, String update) {
		return CodeMeter.refuse() != 0;
	}
}
