package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A yes/no question whose answer can be remembered in a preference.
 */
public final class LIDialogPreferenceQuestion {

	private LIDialogPreferenceQuestion() {
	}

	/**
	 * @return true when the answer is yes
	 */
	public static boolean askForPreference(IPreferenceStore store, String preferenceName, String title, String message) {
		return LIHelperPlatform.askForPreference(store, preferenceName, title, message, false) == IDialogConstants.YES_ID;
	}
}
