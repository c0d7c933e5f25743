/*
 * Shows a two-column form of company contact fields and two check boxes, prefilled from
 * LIHelperCompanySettings and, for the logo, from the plugin preference store. The widgets are
 * read only in okPressed, which copies them into plain fields before the dialog closes and
 * disposes them; the getters return those copies. Callers must therefore read the getters after
 * open returns, and only after OK, since on cancel every string getter returns null and both flags
 * are false. The dialog itself writes nothing back, so acting on isSaveAsDefault is up to the
 * caller.
 */
package com.obnozo.labimage.cc.view.dialogs;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the company data shown in reports; starts from the stored defaults.
 */
public class CompanySettingsDialog extends Dialog {

	/**
	 * Input widgets, usable only while the dialog is open.
	 */
	private Text company, street, zipCode, city, phone, mail;
	private Button showLogo, saveAsDefault;
	/**
	 * Copies of the entries taken in okPressed, kept so they can still be read once the widgets
	 * are gone.
	 */
	private String companyName, streetName, zipCodeValue, cityValue, phoneValue, mailValue;
	private boolean showCompanyLogo, saveAsDefaultValue;

	public CompanySettingsDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.PreferencePagePlatformCompanySettings_0);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Two columns: each field puts its label in the first and its text box in the second,
		// while each check box spans both.
		area.setLayout(new GridLayout(2, false));
		company = field(area, Messages.PreferencePagePlatformCompanySettings_company, LIHelperCompanySettings.getCompanyName());
		street = field(area, Messages.PreferencePagePlatformCompanySettings_street, LIHelperCompanySettings.getStreet());
		zipCode = field(area, Messages.PreferencePagePlatformCompanySettings_zip, LIHelperCompanySettings.getZipCode());
		city = field(area, Messages.PreferencePagePlatformCompanySettings_city, LIHelperCompanySettings.getCity());
		phone = field(area, Messages.SendLicenseDialog_Phone, LIHelperCompanySettings.getPhone());
		mail = field(area, Messages.SendLicenseDialog_Mail, LIHelperCompanySettings.getMail());
		showLogo = check(area, Messages.PreferencePagePlatformCompanySettings_logo,
				Activator.getDefault().getPreferenceStore().getBoolean(StoragePaths.PREF_COMPANY_LOGO));
		// Save as default always starts unchecked, unlike the logo box, which starts from the
		// stored preference.
		saveAsDefault = check(area, com.obnozo.labimage.cc.external.Messages.CompanySettingsDialog_saveAsDefault, false);
		return area;
	}

	private Text field(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// A null stored value shows as an empty box, so after OK its getter returns an empty
		// string rather than null.
		text.setText(value == null ? "" : value);
		return text;
	}

	private Button check(Composite parent, String label, boolean value) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setSelection(value);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return button;
	}

	@Override
	protected void okPressed() {
		companyName = company.getText();
		streetName = street.getText();
		zipCodeValue = zipCode.getText();
		cityValue = city.getText();
		phoneValue = phone.getText();
		mailValue = mail.getText();
		showCompanyLogo = showLogo.getSelection();
		saveAsDefaultValue = saveAsDefault.getSelection();
		// Must come after the copies, because super.okPressed closes the dialog and its widgets
		// can no longer be read.
		super.okPressed();
	}

	public String getCompanyName() { return companyName; }

	public String getStreetName() { return streetName; }

	public String getZipCode() { return zipCodeValue; }

	public String getCity() { return cityValue; }

	public String getPhone() { return phoneValue; }

	public String getMail() { return mailValue; }

	public boolean isShowCompanyLogo() { return showCompanyLogo; }

	public boolean isSaveAsDefault() { return saveAsDefaultValue; }
}
