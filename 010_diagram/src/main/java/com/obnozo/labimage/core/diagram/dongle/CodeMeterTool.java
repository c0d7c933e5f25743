package com.obnozo.labimage.core.diagram.dongle;

import com.obnozo.labimage.core.diagram.dongle.central.exception.MessageException;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetLicenses;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.wibu.cm.CodeMeter;
import com.wibu.cm.CodeMeterAct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Class for CodeMeter specific utils.
 * 
 */
public class CodeMeterTool {
	
	private static LILog log = new LILog(CodeMeterTool.class);
	private static final String[] strings;
	
	// decodes the XOR-encoded string table
	static {
		final String[] decoded = new String[10];
		int index = 0;
		String encoded = "";
		int next = -1;
loop:	while (true) {
			final int current = next;
			final char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			boolean checkDone = length != 1;
			while (true) {
				if (checkDone) {
					if ((limit = length) <= pos) {
						final String value = new String(chars).intern();
						length = limit;
						switch (current) {
							case 0: 
								decoded[index] = value;
								index = 2;
								encoded = "";
								next = 1;
								continue loop;
							case 1: 
								decoded[index] = value;
								index = 3;
								encoded = "";
								next = 2;
								continue loop;
							case 2: 
								decoded[index] = value;
								index = 4;
								encoded = "";
								next = 3;
								continue loop;
							case 3: 
								decoded[index] = value;
								index = 5;
								encoded = "";
								next = 4;
								continue loop;
							case 4: 
								decoded[index] = value;
								index = 6;
								encoded = "";
								next = 5;
								continue loop;
							case 5: 
								decoded[index] = value;
								index = 7;
								encoded = "";
								next = 6;
								continue loop;
							case 6: 
								decoded[index] = value;
								index = 8;
								encoded = "";
								next = 7;
								continue loop;
							case 7: 
								decoded[index] = value;
								index = 9;
								encoded = "";
								next = 8;
								continue loop;
							case 8: 
								decoded[index] = value;
								break loop;
							default: 
								decoded[index] = value;
								index = 1;
								encoded = "";
								next = 0;
								continue loop;
						}
					}
					checkDone = false;
				}
				buffer[pos] = (char)(buffer[pos] ^ ((pos % 5) != 0 ? ((pos % 5) != 1 ? ((pos % 5) != 2 ? ((pos % 5) != 3 ? 72 : 76) : 64) : 33) : 19));
				pos++;
				limit = length;
				buffer = chars;
				checkDone = true;
			}
		}
		strings = decoded;
	}
	
	/**
	 * Returns all known CodeMeter dongles at this computer.
	 * 
	 * @return The dongles.
	 */
	public static ArrayList<DongleInfo> getAllDongles() {
		ArrayList<DongleInfo> result = new ArrayList<DongleInfo>();
		ArrayList<DongleInfo> networkDongles = listDongles(4L);
		ArrayList<DongleInfo> localDongles = listDongles(1L);
		
		result.addAll(networkDongles);
		result.addAll(localDongles);
		
		return result;
	}
	
	/**
	 * Returns all network dongles at this computer.
	 * 
	 * @return The dongles.
	 */
	public static ArrayList<DongleInfo> getNetworkDongles() {
		ArrayList<DongleInfo> result = new ArrayList<DongleInfo>();
		ArrayList<DongleInfo> networkDongles = listDongles(4L);
		result.addAll(networkDongles);
		return result;
	}
	
	/**
	 * Returns the firm code of the given dongle. 
	 * Implementation is specific to CodeMeterAct systems!
	 * 
	 * @param dongle
	 * 				Dongle to read the firm code from.
	 * @return The firm code.
	 */
	public static String getFirmCode(DongleInfo dongle) {
		String result = null;
		long dongleSession = openDongleSession(dongle);
		
		CodeMeterAct.CMACTLICENSEINFO cmactlicenseinfo = new CodeMeterAct.CMACTLICENSEINFO();
		if (new CodeMeterAct().cmGetInfo(dongleSession, 24L, cmactlicenseinfo))
			result = "" + new String() + cmactlicenseinfo.firmCode;
		
		CodeMeter.cmRelease(dongleSession);
		return result;
	}
	
	/**
	 * Checks the firm code of the given dongle. Returns true if the firm code is equal to the
	 * expected firm code.
	 * 
	 * Implementation is specific to CodeMeterAct systems!
	 * 
	 * @param dongle
	 * 				Dongle to read the firm code from.
	 * @return True if firm code is correct.
	 */
	public static boolean hasExpectedFirmCode(DongleInfo dongle) {
		boolean result = false;
		long dongleSession = openDongleSession(dongle);
		
		CodeMeterAct.CMACTLICENSEINFO cmactlicenseinfo = new CodeMeterAct.CMACTLICENSEINFO();
		if (new CodeMeterAct().cmGetInfo(dongleSession, 24L, cmactlicenseinfo)) {
			result = (CodeMeterTool.strings[5]).equals("" + new String() + cmactlicenseinfo.firmCode);
		}
		
		CodeMeter.cmRelease(dongleSession);
		return result;
	}

	/**
	 * Returns all local (i.e. USB) CodeMeter dongles at this
	 * computer.
	 * 
	 * @return The dongles.
	 */
	public static ArrayList<DongleInfo> getLocalDongles() {
		ArrayList<DongleInfo> result = new ArrayList<DongleInfo>();
		ArrayList<DongleInfo> localDongles = listDongles(1L);
		
		result.addAll(localDongles);
		
		return result;
	}
	
	/**
	 * Returns a dongle at this computer, or null if dongle is not found.
	 * 
	 * @param dongleSerial
	 * 			Serial number of the dongle.
	 * 
	 * @return The dongle.
	 */
	public static DongleInfo findDongle(String dongleSerial) {
		boolean i = LicenseManager.licenseCheckDisabled;
		DongleInfo result = null;
		String dongel = new String();
		
		ArrayList<DongleInfo> dongles = getAllDongles();
		
		for (Iterator<DongleInfo> it = dongles.iterator(); i || it.hasNext(); i = false) {
			result = it.next();
			dongel = "" + result.boxMask + result.serialNumber;
			if (dongel.equals(dongleSerial)) return result;
		}
		
		return null;
	}
	
	/**
	 * Returns a list with info of all dongles found of the requested box type.
	 * 
	 * @param boxType
	 * 			Box type to list.
	 * 
	 * @return A list with dongle information.
	 */
	private static ArrayList<DongleInfo> listDongles(long boxType) {
		boolean i = LicenseManager.licenseCheckDisabled;
		int result = 0;
		ArrayList<DongleInfo> dongles = new ArrayList<DongleInfo>();
		CodeMeter.CMBOXINFO[] boxes = new CodeMeter.CMBOXINFO[10];
		long root = openDefaultSession();
		
		// get number of boxes
		if (root != 0) result = CodeMeter.cmGetBoxes(root, boxType, boxes);
		
		// add dongles to list
		for (int h = 0; i || (h < result); ++h, i = false) {
			DongleInfo d = new DongleInfo(boxes[h]);
			d.setBoxType(boxType);
			dongles.add(d);
		}
		
		CodeMeter.cmRelease(root);
		
		return dongles;
	}
	
	/**
	 * Exports a context for a dongle into a file. The type of export depends on the box type of the dongle:
	 * 	- Dongles of box type 4 will be exported as license file.
	 *  - All other dongles will be exported as remote context.
	 * 
	 * Returns true if successful, otherwise false.
	 * 
	 * @param dongle
	 * 			Dongle to read the context from.
	 * @param path
	 * 			Path of the file to write.
	 * 
	 * @return True if export was done successfully.
	 */
	public static boolean exportLicense(DongleInfo dongle, String path) {
		boolean result;
		if (dongle.getBoxType() == 4L) {
			result = writeLicenseFile(dongle, path);
		} else {
			result = hasRemoteContext(dongle, path);
		}
		return result;
	}
	
	/**
	 * Creates a remote context file for the dongle to read the license state of the given dongle.
	 * This can be used to do remote updates.
	 * 
	 * @param dongle
	 * 				Dongle to read context.
	 * @param path
	 * 				Path to write remote context to.
	 * @return True if creating remote context was successful.
	 */
	private static boolean hasRemoteContext(DongleInfo dongle, String path) {
		boolean i = LicenseManager.licenseCheckDisabled;
		int j = 0;
		Long[] firmCodes = LICMManager.getInstance().getFirmCodes();
		long[] firms = new long[firmCodes.length];
		
		for (; i || (j < firmCodes.length); ++j, i = false) firms[j] = firmCodes[j];
		
		// open session
		long session = openDongleSession(dongle);
		
		// generate remote context
		int result = CodeMeter.cmGetRemoteContext(path, 0, session, firms);
		
		// close connection to dongle
		CodeMeter.cmRelease(session);
		
		return (result > 0);
	}
	
	/**
	 * Writes a license file for the given CodeMeter dongle.
	 * 
	 * @param dongle
	 * 			Dongle to read the license file from.
	 * @param path
	 * 			Path of the file to write.
	 *  
	 * @return True if export was done successfully.
	 */
	private static boolean writeLicenseFile(DongleInfo dongle, String path) {
		boolean i = true;
		CodeMeterAct codeMeterAct = new CodeMeterAct();

		long root = openDefaultSession();
		byte[] cmactans = null;
		
		// debug infos
		if (0 == root) {
			log.debug((CodeMeterTool.strings[0]) + CodeMeter.cmGetLastErrorCode()
					+ (CodeMeterTool.strings[1]));
			i = false;
		}
		
		// open session
		long session = openDongleSession(dongle);
	
		if (0 == session) {
			log.debug((CodeMeterTool.strings[0]) + CodeMeter.cmGetLastErrorCode()
					+ CodeMeterTool.strings[1]);
			i = false;
		}
		
		// read license file to buffer
		cmactans = codeMeterAct.cmActLicenseControl(session, 25L, 
				new CodeMeterAct.CMACTREQUEST());
		
		// debug infos
		if (null == cmactans || cmactans.length <= 0) {
			log.debug(((CodeMeterTool.strings[0]) + CodeMeter.cmGetLastErrorCode()
					+ (CodeMeterTool.strings[8])));
			i = false;
		}
		
		if (i) {
			try {
				File output = new File(path);
				OutputStream act = new FileOutputStream(output);
				    
				act.write(cmactans);
				act.close();
			} catch (IOException e) {
				log.debug((CodeMeterTool.strings[9]));
				i = false;
			}
		}
		
		// decontext the access
		CodeMeter.cmRelease(session);
		
		return i;
	}
	
	public static boolean applyRemoteUpdate(String path) {
		boolean result = false;
		
		// open default session
		long session = openDefaultSession();
		
		// debug infos
		if (0 == session) {
			log.debug((CodeMeterTool.strings[0]) + CodeMeter.cmGetLastErrorCode()
					+ (CodeMeterTool.strings[1]));
			result = false;
		}
		int res = CodeMeter.cmSetRemoteUpdate(path, session);
				
		// decontext the access
		CodeMeter.cmRelease(session);
		
		if (res != 0) result = true;
		return result;
	}

	/**
	 * Opens a session with the default CodeMeter dongle, returns the session ID.
	 * 
	 * @return Session ID.
	 */
	private static long openDefaultSession() {
		long session = 0;

		CodeMeter.CMACCESS2 cmaccess2 = new CodeMeter.CMACCESS2();
		cmaccess2.ctrl = 524288L;
		cmaccess2.firmCode = 0;

		session = CodeMeter.cmAccess2(0, cmaccess2);
		
		return session;
	}

	/**
	 * Opens a session with the given CodeMeter dongle, returns the session ID.
	 * In case of error, session may be 0. You can call <code>CodeMeter.cmGetLastErrorText()</code>
	 * in this case to get an error message.
	 * 
	 * @param dongle
	 * 			Dongle to open session to
	 * @return Session ID.
	 */
	private static long openDongleSession(DongleInfo dongle) {
		long session = 0;

		if (dongle != null) {
			CodeMeter.CMACCESS2 cmaccess2 = new CodeMeter.CMACCESS2();
			cmaccess2.ctrl = 65536L;
			cmaccess2.boxMask = dongle.boxMask;
			cmaccess2.serialNumber = dongle.serialNumber;
			session = CodeMeter.cmAccess2(0, cmaccess2);
		}
		return session;
	}

	/**
	 * Activates the CodeMeterAct license read from the bundled activation resource.
	 * 
	 * Returns true if successful. If returning false, you should call 
	 * <code>CodeMeter.cmGetLastErrorCode()</code> to receive the exact error code.
	 * 
	 * @return True if activation was successful.
	 */
	public static boolean activateLicense() {
		boolean result = true;

		// create CodeMeterAct instance
		long session = 0;
		CodeMeterAct codeMeterAct;
		try {
			codeMeterAct = new CodeMeterAct();
			session = openDefaultSession();
		} catch (UnsatisfiedLinkError e) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					Messages.CmTool_subsystemAccessErrorTitle, Messages.CmTool_subsystemAccessErrorMessage);
			return false;
		}

		// debug infos
		if (0 == session) {
			log.debug(CodeMeter.cmGetLastErrorText());
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					Messages.ErrorTitle, CodeMeter.cmGetLastErrorText());
			result = false;
		}
		// read activation string
		try {
			InputStream in = CodeMeterTool.class.getResourceAsStream(CodeMeterTool.strings[2]);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			Thread.sleep(300);
			in.close();

			// activate license file
			if (!codeMeterAct.cmActLicenseControl(session, 21L, buffer)) {
				log.debug(((CodeMeterTool.strings[0]) + CodeMeter
						.cmGetLastErrorCode() + (CodeMeterTool.strings[4])));
				result = false;
			}
			// create dialog showing activation progress
			ProgressMonitorDialog dlg = new ProgressMonitorDialog(
					new Shell(Display.getCurrent()));
			dlg.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException,
						InterruptedException {

					monitor.setTaskName(Messages.CmTool_5);
					Thread.sleep(10 * 1000);
				}
			});
		} catch (IOException e) {
			log.debug(CodeMeterTool.strings[3]);
			result = false;
		} catch (InvocationTargetException e) {
			log.debug(CodeMeterTool.strings[3]);
			result = false;
		} catch (InterruptedException e) {
			log.debug(CodeMeterTool.strings[3]);
			result = false;
		}
		// decontext the access
		CodeMeter.cmRelease(session);

		return result;
	}
	
	public static DongleInfo selectDongle() {
		ArrayList<DongleInfo> dongles = CodeMeterTool.getLocalDongles();
		DongleInfo dongle;

		// if no dongle is found, first try if this computer is part of
		// network license
		if (dongles.size() == 0) {
			dongle = CodeMeterTool.findFirstValidDongle();
			if (dongle != null) {
				return dongle;
			}
		}

		// if now again no dongle is found, offer to activate a license
		if (dongles.size() == 0) {
			if (MessageDialog.openQuestion(PlatformUI
					.getWorkbench().getDisplay().getActiveShell(),
					Messages.CmTool_NoDongleDialog_Title,
					Messages.CmTool_NoDongleDialog_Text)) {
				// activate license
				if (CodeMeterTool.activateLicense()) {
					if (MessageDialog.openQuestion(PlatformUI
							.getWorkbench().getDisplay().getActiveShell(),
							Messages.CmTool_CreateCmActDialog_Title,
							Messages.CmTool_CreateCmActDialog_Text)) {
						dongles = CodeMeterTool.getAllDongles();
					}
				}
			}
		}
		if (dongles.size() == 0) {
			return null;
		} else if (dongles.size() == 1) {
			return dongles.get(0);
		} else {
			// choose dongle
			ChooseLicenseDialog dlg = new ChooseLicenseDialog(Display
					.getCurrent().getActiveShell());
			if (dlg.open() == Window.OK) {
				return dlg.getSelectedLicense();
			}
		}
		return null;
	}
	
	/**
	 * Exports the license of the given dongle into a temporary file and
	 * returns the content of that file.
	 * 
	 * @param dongle
	 * 			Dongle to export the license from.
	 * @return The content of the exported license file.
	 */
	public static String readLicenseText(DongleInfo dongle)
			throws MessageException
	{
		boolean i = LicenseManager.licenseCheckDisabled;
		String result = null;
		File tempFile;
		FileReader fileReader = null;
		Reader reader = null;
		char[] buffer = null;

		try {
			// create temp file
			tempFile = File.createTempFile(strings[7], strings[6]);
			
			// export the license file
			if (!CodeMeterTool.exportLicense(dongle, tempFile.getPath())) {
				throw new MessageException(Messages.CmTool_3);
			}
			
			// read the text file into a buffer
			fileReader = new FileReader(tempFile);
			reader = new BufferedReader(fileReader);
			buffer = new char[(int) tempFile.length()];
			reader.read(buffer, 0, (int) tempFile.length());
			reader.close();
			
			// delete temp file
			if (tempFile.exists()) {
				tempFile.delete();
			}
			
			// create the license text
			result = new String(buffer);
			
		} catch (IOException e) {
			throw new MessageException(Messages.CmTool_4);
		}
		
		if (LIEditorUtil.invertLicenseCheck) LicenseManager.licenseCheckDisabled = !i;
		return result;
	}

	public static long[] unbox(Long... ls) {
		boolean i = LicenseManager.licenseCheckDisabled;
		long[] xs = new long[ls.length];
		for (int h = 0; i || (h < ls.length); ++h, i = false) xs[h] = ls[h];
		return xs;
	}
	
	public static void applyUpdate(DongleInfo dongle, JsonGetLicenses.JsonGetLicensesResult update)
			throws MessageException {
		
		// open default session
		long session = openDefaultSession();
		
		// debug infos
		if (0 == session) {
			throw new MessageException(Messages.CmTool_0);
		}
		
		// write update to dongle
		long serverSession = openDongleSession(dongle);
		
		if (0 == serverSession)
				throw new MessageException(Messages.CmTool_1);
		
		boolean res = CodeMeterAct.cmSetRemoteUpdateBuffer(serverSession, 0, 
				update.getUpdateContext());
		
		if (!res) throw new MessageException(Messages.CmTool_2);
		
		// decontext the connection to the dongle
		CodeMeter.cmRelease(serverSession);
	}
	
	public static DongleInfo findFirstValidDongle() {
		
		boolean i = LicenseManager.licenseCheckDisabled;

		DongleInfo result = null;
		ArrayList<DongleInfo> networkDongles = CodeMeterTool.getNetworkDongles();

		for (int h = 0; i || (h < networkDongles.size()); ++h, i = false) {
			if (CodeMeterTool.hasExpectedFirmCode(networkDongles.get(h))) {
				result = networkDongles.get(h);
				break;
			}
		}
		
		return result;
	}
	
	public static void writeFile(String filePath, StringBuffer text) throws IOException
	{
		// write String to File
		BufferedWriter buffA = new BufferedWriter(new FileWriter(filePath));
		buffA.write(text.toString());
		buffA.flush();
		buffA.close();
	}
	
}
