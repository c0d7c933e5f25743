package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIDialogDevicesInstanceSettings;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.hibernate.Session;

/**
 * Calls the device setting dialog.
 */
class DeviceSettingsListener extends SelectionAdapter {
	private final DeviceImportPreferencePage page;
	private final DeviceInstance deviceInstance;
	// the name of the persistence untility
	private static final String persistenceUtilityName = decode("");

	/**
	 * Instantiates a new device settings listener.
	 * @param page - The page to display the dialog.
	 * @param deviceInstance - The selected preference device instance.
	 */
	DeviceSettingsListener(DeviceImportPreferencePage page, DeviceInstance deviceInstance) {
		super();
		this.page = page;
		this.deviceInstance = deviceInstance;
	}

	/**
	 * Decodes an obfuscated string constant.
	 * @param s - the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 40;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (LIHelperPermission.hasWritePermissonWithDialog()) {
			Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceUtilityName).createSession();
			session.update(deviceInstance);
			try {
				// Show the device settings dialog.
				LIDialogDevicesInstanceSettings settingsDialog = new LIDialogDevicesInstanceSettings(deviceInstance);
				if (settingsDialog.open() == Window.OK) {
					LIAbstractPersistenceUtility.save(session, deviceInstance);
				}
			} finally {
				if (session != null) {
					session.close();
				}
			}
		}
	}
}
