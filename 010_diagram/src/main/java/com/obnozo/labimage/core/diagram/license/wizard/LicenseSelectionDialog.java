/*
 * Modal dialog on the active shell with one radio button per licensing system of the first ticket
 * license held by LicenseSession. Selecting a button records that system's firm code and enables
 * OK. OK starts disabled because nothing is selected when JFace builds the button bar, which it
 * does after the dialog area. Pressing OK writes the recorded firm code to the session before the
 * dialog closes.
 */
package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation.JsonGetTicketInformationResult.JsonTicketLicense.JsonLicensingSystem;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose the licensing system (dongle or software license) of the ticket
 * licenses; the firm code of the chosen system is stored in the license session.
 */
class LicenseSelectionDialog extends Dialog {

	/**
	 * Null until a radio button is selected; each later selection overwrites it.
	 */
	private String selectedFirmCode;

	LicenseSelectionDialog() {
		super(LIHelperPlatform.getDisplay().getActiveShell());
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogLicenseSelectMedia_0);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout());

		Label label = new Label(area, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		label.setText(Messages.DialogLicenseSelectMedia_1);

		// The session must already hold at least one ticket license, and only the first one's
		// systems are offered.
		JsonLicensingSystem[] systems = LicenseSession.getInstance().getTicketLicenses()[0].licensingSystem;
		for (final JsonLicensingSystem system : systems) {
			Button button = new Button(area, SWT.RADIO);
			button.setText(system.name);
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selectedFirmCode = system.firmCode;
					// The listener runs only on a user click, after the button bar exists, so the
					// OK button is there to enable.
					getButton(OK).setEnabled(true);
				}
			});
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(OK).setEnabled(selectedFirmCode != null);
	}

	@Override
	protected void okPressed() {
		// OK is enabled only by a selection, so the value stored here is the firm code of a chosen
		// system.
		LicenseSession.getInstance().setFirmCode(selectedFirmCode);
		super.okPressed();
	}
}
