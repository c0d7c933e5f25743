/*
 * Keeps the license wizard's state in one instance that is created when the class loads and
 * reached through getInstance. The state is the ticket ID, the ticket information and its
 * activatable licenses, the license list, the chosen firm code and the selected dongle. Each
 * wizard step stores what it produced, and later steps read it back. The class has no reset, so a
 * value stays until a setter replaces it.
 */
package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.dongle.DongleInfo;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetLicenses;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation.JsonGetTicketInformationResult.JsonTicketLicense;

class LicenseSession {

	private JsonGetLicenses licenses;

	private DongleInfo selectedLicense;

	/**
	 * Created eagerly, so getInstance never returns null, and the private constructor keeps it the
	 * only instance.
	 */
	private static LicenseSession instance = new LicenseSession();

	private JsonTicketLicense[] ticketLicenses;

	private String ticketId;
	private JsonGetTicketInformation ticketInformation;
	private String firmCode;

	private LicenseSession() {

	}

	static LicenseSession getInstance() {
		return instance;
	}

	public DongleInfo getSelectedLicense() {
		return selectedLicense;
	}

	public void setSelectedLicense(DongleInfo selectedLicense) {
		this.selectedLicense = selectedLicense;
	}

	public JsonGetTicketInformation getTicketInformation() {
		return ticketInformation;
	}

	public JsonGetLicenses getLicenses() {
		return licenses;
	}

	public void setLicenses(JsonGetLicenses licenses) {
		this.licenses = licenses;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public JsonTicketLicense[] getTicketLicenses() {
		return ticketLicenses;
	}

	public void setTicketLicenses(JsonTicketLicense[] ticketLicenses) {
		this.ticketLicenses = ticketLicenses;
	}
	
	public void setTicketInformation(JsonGetTicketInformation ticketInformation) {
		this.ticketInformation = ticketInformation;
	}

	public String getFirmCode() {
		return firmCode;
	}

	public void setFirmCode(String firmCode) {
		this.firmCode = firmCode;
	}
}
