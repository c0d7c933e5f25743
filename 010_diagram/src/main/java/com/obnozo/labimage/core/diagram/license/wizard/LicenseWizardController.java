/*
 * Runs the license wizard's activation and export steps through one shared instance.
 * activateTicket queries the ticket service and stores the activatable licenses in LicenseSession.
 * requiresSystemSelection and activateWithRetry then settle a firm code from the first stored
 * license and pick a dongle. getLicenseData and storeLicenseResult read that dongle back from the
 * session, so activation must come before them. exportLicenseInformation saves a chosen dongle's
 * license data to a file on a background thread while a progress dialog blocks the UI.
 */
package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.dongle.CodeMeterTool;
import com.obnozo.labimage.core.diagram.dongle.DongleInfo;
import com.obnozo.labimage.core.diagram.dongle.central.client.CodeMeterClient;
import com.obnozo.labimage.core.diagram.dongle.central.exception.CodeMeterCentralException;
import com.obnozo.labimage.core.diagram.dongle.central.exception.MessageException;
import com.obnozo.labimage.core.diagram.dongle.central.exception.TicketException;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetLicenses.JsonGetLicensesResult;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation.JsonGetTicketInformationResult;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation.JsonGetTicketInformationResult.JsonTicketLicense;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation.JsonGetTicketInformationResult.JsonTicketLicense.JsonLicensingSystem;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class LicenseWizardController {

	/**
	 * The pattern comes from strings[0], so this initializer depends on the static block having
	 * filled the array before the constructor runs.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(strings[0]);

	LILog log = new LILog(this.getClass());

	private static LicenseWizardController instance;

	private static final String[] strings;

	static {
		// Each entry is decoded once when the class loads; later code uses the decoded values by
		// index (0 date pattern, 1 file filter, 2 and 3 firm codes, 4 and 5 message pieces).
		String[] encoded = new String[] { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
		// created only after the string constants are available
		instance = new LicenseWizardController();
	}

	private LicenseWizardController() {

	}

	/**
	 * Reverses the character masking of the stored string constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles with period five, so position 5 reuses the mask of position 0 and
			// position 7 uses the one for case 2.
			switch (i % 5) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 100;
				break;
			case 3:
				mask = 109;
				break;
			default:
				mask = 66;
				break;
			}
			// XOR with the same mask is its own inverse, so each character is restored
			// independently of its neighbours.
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * @return The singleton instance of the license wizard controller.
	 */
	public static LicenseWizardController getInstance() {
		return instance;
	}

	/**
	 * Returns true only when the ticket holds at least one activatable license; a null ticket
	 * answer, a ticket with no licenses, an all-blocked ticket or a service error all return
	 * false, and the last two show an error message first.
	 */
	public boolean activateTicket(String ticketID) {

		try {
			JsonGetTicketInformation ticketInfo = CodeMeterClient.getTicketInformation(ticketID);
			Map<String, JsonTicketLicense> map = new HashMap<String, JsonGetTicketInformationResult.JsonTicketLicense>();
			Map<String, JsonTicketLicense> blocked = new HashMap<String, JsonGetTicketInformationResult.JsonTicketLicense>();
			if (null != ticketInfo) {
				for (JsonTicketLicense ticket : ticketInfo.Result.ticketLicense) {
					// parseBoolean is true only for "true" ignoring case, so null or any other
					// text counts as blocked.
					if (Boolean.parseBoolean(ticket.canBeActivated)) {
						// Only the first entry per itemIdentification is kept; for two entries
						// with item "A", the second is ignored.
						if (!map.containsKey(ticket.itemIdentification)) {
							map.put(ticket.itemIdentification, ticket);
						}
					} else {
						if (!blocked.containsKey(ticket.itemIdentification)) {
							blocked.put(ticket.itemIdentification, ticket);
						}
					}
				}

				if (!map.isEmpty()) {
					LicenseSession.getInstance().setTicketInformation(ticketInfo);
					LicenseSession.getInstance().setTicketId(ticketID);
					// The array follows HashMap iteration order, not ticket order, and later steps
					// read ticketLicenses[0], so which item's licensing systems drive the firm
					// code choice depends on that order.
					LicenseSession.getInstance().setTicketLicenses(map.values().toArray(new JsonTicketLicense[0]));
					LIHelperPlatform.openMessageInDisplaySync(2, Messages.WizardPageInputLicenseID_8, Messages.WizardPageInputLicenseID_10);
					return true;
				} else if (!blocked.isEmpty()) {
					StringBuilder buf = new StringBuilder();
					buf.append(Messages.WizardLicenseControler_0);
					for (String name : blocked.keySet()) {
						JsonTicketLicense ticket = blocked.get(name);
						// Only the first licensing system's counts decide the text: current 3 and
						// max 3 pick the _15 text, while current 1 and max 3 pick the _22 text.
						if (Integer.parseInt(ticket.licensingSystem[0].activationCountCurrent) >= Integer.parseInt(ticket.licensingSystem[0].activationCountMax)) {
							buf.append(strings[4] + name + " " + " " + Messages.WizardPageInputLicenseID_15);
						} else {
							buf.append(strings[4] + name + " " + " " + Messages.WizardPageInputLicenseID_22);
						}
					}
					LIHelperPlatform.openMessageInDisplaySync(4, Messages.WizardPageInputLicenseID_16, buf.toString());
					return false;
				} else {
					// Reached when the ticket lists no licenses at all.
					return false;
				}
			}
		} catch (TicketException e) {
			String topic = new String();
			String message = new String();
			switch (e.getErrorCode()) {

			case NO_TICKET_FOR_ID: {
				topic = Messages.WizardPageInputLicenseID_13;
				message = Messages.WizardPageInputLicenseID_14;
				break;
			}

			default: {
				topic = Messages.WizardLicense_16;
				message = Messages.WizardPageInputLicenseID_22;
				break;
			}
			}

			// The server's ReturnCode is appended so the user sees the raw error code after the
			// chosen topic.
			LIHelperPlatform.openMessageInDisplaySync(4, message, topic + strings[5] + Messages.WizardLicenseControler_1 + " " + e.getResponse().ReturnMessage.ReturnCode);
		} catch (CodeMeterCentralException e) {
			LIHelperPlatform.openMessageInDisplaySync(4, Messages.WizardPageInputLicenseID_23, Messages.WizardPageInputLicenseID_24);
		}
		return false;
	}

	/**
	 * May open the selection dialog as a side effect when no firm code is stored yet. Returns true
	 * only for the strings[3] firm code with more than one local dongle, where the user must still
	 * choose a dongle.
	 */
	public boolean requiresSystemSelection(JsonTicketLicense[] ticketLicenses) {
		if (LicenseSession.getInstance().getFirmCode() == null || LicenseSession.getInstance().getFirmCode().isEmpty()) {
			selectLicensingSystem(ticketLicenses);
		}
		if (LicenseSession.getInstance().getFirmCode().equals(strings[3]) && CodeMeterTool.getLocalDongles().size() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Reads only the first ticket license. With several licensing systems the user chooses in a
	 * dialog. With one, the firm code is normalized: an exact match of strings[2] keeps it, and
	 * any other value maps to strings[3].
	 */
	private void selectLicensingSystem(JsonTicketLicense[] ticketLicenses) {
		if (ticketLicenses[0].licensingSystem.length > 1) {
			// Cleared before the dialog so that afterwards the firm code holds only what the
			// dialog stored, and null otherwise; activateWithRetry treats that null as
			// cancellation.
			LicenseSession.getInstance().setFirmCode(null);
			LicenseSelectionDialog dialog = new LicenseSelectionDialog();
			int result = dialog.open();
			if (result == Window.CANCEL) {
				return;
			}
		} else {
			if (ticketLicenses[0].licensingSystem[0].firmCode.equals(strings[2])) {
				LicenseSession.getInstance().setFirmCode(strings[2]);
			} else {
				LicenseSession.getInstance().setFirmCode(strings[3]);
			}
		}
	}

	public boolean hasSingleSystem() {
		if (CodeMeterTool.getLocalDongles().size() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Every pass of the outer loop redoes the system selection, so a user with several licensing
	 * systems can switch system after failing to find a dongle. Returns true once a dongle is
	 * stored in the session.
	 */
	public boolean activateWithRetry() {
		
		JsonTicketLicense[] ticketLicenses = LicenseSession.getInstance().getTicketLicenses();
		JsonLicensingSystem[] systems = ticketLicenses[0].licensingSystem;
		
		do {
			selectLicensingSystem(ticketLicenses);
			if (LicenseSession.getInstance().getFirmCode() == null || LicenseSession.getInstance().getFirmCode().isEmpty()) {
				return false;
			}

			if (LicenseSession.getInstance().getFirmCode().equals(strings[2])) {
				DongleInfo dongleInfo = CodeMeterTool.findFirstValidDongle();
				// Repeats until a valid dongle appears. A failed activation leaves the loop only
				// if the user declines the confirm dialog; otherwise the dongles are searched
				// again.
				while (null == dongleInfo) {
					if (!CodeMeterTool.activateLicense()) {
						if (!MessageDialog.open(MessageDialog.CONFIRM, LIHelperPlatform.getDisplay().getActiveShell(), Messages.WizardLicenseControler_7, Messages.WizardLicenseControler_8, SWT.NONE)) {
							return false;
						}
					}
					dongleInfo = CodeMeterTool.findFirstValidDongle();
				}
				LicenseSession.getInstance().setSelectedLicense(dongleInfo);
				return true;
			} else {
				// get local dongles
				ArrayList<DongleInfo> dongles = CodeMeterTool.getLocalDongles();
				
				
				// retry loop while no local dongle is found
				while (dongles == null || dongles.isEmpty()) {
					
					String retryButtonLabel = IDialogConstants.CANCEL_LABEL;
					if (systems.length > 1) {
						retryButtonLabel = Messages.WizardLicenseControler_2;
					}
					// Retry is button 0 and the default. The second button reads Cancel, or the _2
					// text when the ticket offers several systems, and the same labels fill
					// placeholders {0} and {1} of the message.
					int resultID = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(), Messages.WizardLicenseControler_10, null, NLS.bind(Messages.WizardLicenseControler_11, new String[] { retryButtonLabel, IDialogConstants.RETRY_LABEL }), MessageDialog.CONFIRM, new String[] { IDialogConstants.RETRY_LABEL, retryButtonLabel }, 0).open();
					
					if (resultID == 0) {
						// wait before looking for the dongles again
						try {
							// Gives a newly connected dongle time to register before rescanning.
							// If the sleep is interrupted, the list is not refreshed and the
							// dialog appears again.
							Thread.sleep(4000);
							dongles = CodeMeterTool.getLocalDongles();
						} catch (InterruptedException e) {
							log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
						}
					} else {
						// With several systems, leaving the retry loop leaves dongles empty, so
						// the check below fails and the outer loop reopens system selection
						// instead of returning.
						if (systems.length > 1) {
							break;
						}
						return false;
					}
				}
				if (dongles != null && !dongles.isEmpty()) {
					LicenseSession.getInstance().setSelectedLicense(dongles.get(0));
					return true;
				} 
			}
		} while (true);
	}

	/**
	 * Does nothing if no dongle is chosen or the save dialog is cancelled. The suggested name
	 * joins boxMask, serialNumber and the formatted date, so boxMask 3 and serial 12345 give
	 * "312345" followed by the date.
	 */
	public void exportLicenseInformation() {
		// get the selected dongle
		DongleInfo info = CodeMeterTool.selectDongle();
		if (null != info) {
			String filename = info.boxMask + "";
			filename += info.serialNumber;

			filename += "" + dateFormat.format(new Date());
			FileDialog directoryDialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.SAVE);
			directoryDialog.setFileName(filename);
			directoryDialog.setFilterExtensions(new String[] { strings[1] });
			directoryDialog.setText(Messages.LicenseInformationDialog_DirDialog_Title);
			// Makes the save dialog ask before replacing an existing file.
			directoryDialog.setOverwrite(true);

			// get destination path and filename from dialog
			String targetPath = directoryDialog.open();

			// check if the user clicked cancel
			if (targetPath != null && !targetPath.isEmpty()) {
				ContextFileWriter runnable = new ContextFileWriter(targetPath, info);
				try {
					// fork=true runs the writer off the UI thread and cancelable=false hides the
					// cancel button. run returns only when the writer is finished, so success can
					// be read next.
					new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell()).run(true, false, runnable);
				} catch (InvocationTargetException | InterruptedException e) {
					e.printStackTrace();
				}
				// If run threw, success stays false, so the user sees the failure dialog after the
				// stack trace is printed.
				if (!runnable.success) {
					MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.LicenseInformationDialog_messageDialogFailedTitle, Messages.LicenseInformationDialog_messageDialogFailedText);
				} else {
					MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.LicenseInformationDialog_doneDialogTitle, NLS.bind(Messages.LicenseInformationDialog_doneDialogText, targetPath));
				}
			}
		}
	}

	/**
	 * Reads from the dongle stored by activateWithRetry, so that step must have run first.
	 */
	public String getLicenseData() throws MessageException {
		return CodeMeterTool.readLicenseText(LicenseSession.getInstance().getSelectedLicense());
	}

	/**
	 * Writes the update to the same session dongle that getLicenseData read from.
	 */
	public void storeLicenseResult(JsonGetLicensesResult result) throws MessageException {
		CodeMeterTool.applyUpdate(LicenseSession.getInstance().getSelectedLicense(), result);
	}

	/**
	 * Runs the export as a progress-dialog task and reports the outcome through success instead of
	 * throwing.
	 */
	private static class ContextFileWriter implements IRunnableWithProgress {
		private String targetPath;
		private final static String fileExtension = decode("");

		private DongleInfo license;

		/**
		 * Written by run and read by the controller after the dialog returns; it stays false
		 * unless the export call completes.
		 */
		public boolean success = false;

		ContextFileWriter(String path, DongleInfo license) {
			this.targetPath = path;
			this.license = license;
		}

		/**
		 * Reverses the character masking of the stored file extension.
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 127;
					break;
				default:
					mask = 7;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.worked(1);
			monitor.beginTask(Messages.LicenseInformationDialog_ProgressInfo_CreateContextFile, 1);

			// The extension is added only when missing, so a name that already ends with it is not
			// doubled.
			if (!targetPath.endsWith(fileExtension)) {
				targetPath += fileExtension;
			}
			success = CodeMeterTool.exportLicense(license, targetPath);
			monitor.done();
		}

	}
}
