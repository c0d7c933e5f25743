package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.dongle.central.client.CodeMeterClient;
import com.obnozo.labimage.core.diagram.dongle.central.exception.CodeMeterCentralException;
import com.obnozo.labimage.core.diagram.dongle.central.exception.LicenseException;
import com.obnozo.labimage.core.diagram.dongle.central.exception.MessageException;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetLicenses;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that activates the licenses of a ticket online, or (offline) exports the
 * license information of a dongle to be sent in.
 */
public class LicenseWizard extends Wizard {

	public enum WizardMode {
		ONLINE, OFFLINE
	}

	/** Set when new licenses were stored and the program must restart to use them. */
	public boolean restartNeeded = false;

	private final WizardMode mode;

	public LicenseWizard(WizardMode mode) {
		this.mode = mode;
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		addPage(new LicenseIdWizardPage(LicenseIdWizardPage.class.getSimpleName(), Messages.WizardLicense_0,
				Messages.WizardLicense_1, null, mode == WizardMode.OFFLINE));
		if (mode == WizardMode.ONLINE) {
			addPage(new LicenseSelectPage(LicenseSelectPage.pageName, Messages.WizardLicense_2,
					Messages.WizardLicense_3, null));
			addPage(new LicenseSummaryPage(LicenseSummaryPage.summaryPageName, Messages.WizardLicense_8,
					Messages.WizardLicense_14, null));
		}
	}

	@Override
	public boolean canFinish() {
		if (mode == WizardMode.OFFLINE)
			return true;
		return getContainer().getCurrentPage() instanceof LicenseSummaryPage;
	}

	/**
	 * Online: fetches the licenses of the ticket for the selected dongle from
	 * CodeMeter Central and writes them to the dongle.
	 */
	@Override
	public boolean performFinish() {
		if (mode == WizardMode.OFFLINE)
			return true;
		LicenseSession session = LicenseSession.getInstance();
		JsonGetTicketInformation ticketInformation = session.getTicketInformation();
		try {
			JsonGetLicenses licenses = CodeMeterClient.getLicenses(
					LicenseWizardController.getInstance().getLicenseData(), session.getTicketId(), new String(),
					ticketInformation.Result.customerIdentification, session.getFirmCode(),
					ticketInformation.Result.clientIdentification);
			if (licenses == null)
				return false;
			session.setLicenses(licenses);
			LicenseWizardController.getInstance().storeLicenseResult(licenses.Result);
			restartNeeded = true;
			return true;
		} catch (MessageException e) {
			MessageDialog.openError(getShell(), Messages.WizardLicense_17, e.getMessageText());
		} catch (CodeMeterCentralException | LicenseException e) {
			MessageDialog.openError(getShell(), Messages.WizardPageInputLicenseID_23,
					Messages.WizardPageInputLicenseID_24);
		}
		return false;
	}
}
